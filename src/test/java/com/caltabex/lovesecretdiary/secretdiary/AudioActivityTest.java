/*
 * Robolectric tests of the audio page and the music service behind it. Each test installs settings
 * row 1, then sets up the device's side. A track adds a media-store row and gives
 * ShadowMediaPlayer its duration under both the content Uri and the file path, so the player can
 * be opened either way. A page binds to a freshly created my_MusicService, whose own binder is
 * registered for that bind. Clicks are checked through the toast they leave, and player positions
 * are read after the main looper has run its queued work.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import unnamed.DiaryEntry;
import unnamed.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    private static final String DAY = "20240215";
    private my_MusicService service;

    @Before
    public void setUp() {
        // Lock state 1 in row 1, as a finished install leaves it.
        AppHarness.installed(1);
    }

    /** The device's part: a 12 s track in the media store, playable by its content Uri and its path. */
    private Uri track(String title) {
        return track(title, 12000);
    }

    private Uri track(String title, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Ann");
        Uri uri = AppHarness.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The same length is keyed twice because the page may open the track by its Uri or by its
        // stored path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHarness.app(), uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(uri)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return uri;
    }

    private static String path(Uri uri) {
        Cursor row = AppHarness.app().getContentResolver().query(uri, null, null, null, null);
        row.moveToFirst();
        // The media store's DATA column holds the file path the app stores for a picked track.
        return row.getString(row.getColumnIndex(MediaStore.Audio.Media.DATA));
    }

    /** Opens the audio page, whose bind to my_MusicService gets that service's own binder. */
    private AudioActivity open(String key) {
        return page(key).get();
    }

    private ActivityController<AudioActivity> page(String key) {
        // A new service per page, kept in the field so the tests can ask it whether it is playing.
        service = Robolectric.buildService(my_MusicService.class).create().get();
        // Without this, the shadow would hand the activity's bindService no binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(AppHarness.app(), my_MusicService.class), service.onBind(null));
        Intent intent = new Intent(AppHarness.app(), AudioActivity.class).putExtra("datekeyret", key);
        return Robolectric.buildActivity(AudioActivity.class, intent).setup();
    }

    private static void click(Activity activity, int id, int toast) {
        activity.findViewById(id).performClick();
        // The toast text tells which branch of the click handler ran.
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static int position(AudioActivity audio) {
        // Queued main-thread work runs first, so seeks posted there have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        return audio.mediaPlayer.getCurrentPosition();
    }

    @Test
    public void pickedAudioIsStoredForTheDayAndPlaysWithItsSteps() {
        Uri picked = track("diary");
        AudioActivity audio = open(DAY);
        pick(audio, picked);
        assertEquals(path(picked), AppHarness.db().getDiary(DAY).getAudio());
        assertEquals(path(picked), ((TextView) audio.findViewById(R.id.txtAudio)).getText().toString());

        // On the 12 s track: rewind at 0 fails, two forwards reach 10000, a third would pass 12000
        // and fails, and one rewind gives 5000.
        click(audio, R.id.imgPlay, R.string.play_audio);
        assertTrue(audio.mediaPlayer.isPlaying());
        click(audio, R.id.imgRw, R.string.errrw5_audio);
        click(audio, R.id.imgFw, R.string.fw5_audio);
        click(audio, R.id.imgFw, R.string.fw5_audio);
        assertEquals(10000, position(audio));
        click(audio, R.id.imgFw, R.string.errfw5_audio);
        click(audio, R.id.imgRw, R.string.rw5_audio);
        assertEquals(5000, position(audio));
        click(audio, R.id.imgPause, R.string.pause_audio);
        assertFalse(audio.mediaPlayer.isPlaying());
    }

    private static void pick(AudioActivity audio, Uri picked) {
        audio.findViewById(R.id.imgFolder).performClick();
        Intent pick = shadowOf(audio).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(audio).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    // A second file picked on the same page is the one that plays.
    @Test
    public void secondPickOnThePagePlays() {
        Uri first = track("first");
        Uri second = track("second", 30000);
        AudioActivity audio = open(DAY);
        // As on a device, a call in the wrong state throws.
        shadowOf(audio.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        pick(audio, first);
        pick(audio, second);
        assertEquals(path(second), AppHarness.db().getDiary(DAY).getAudio());
        // The later pick's 30 s length shows that the second file is the one loaded.
        assertEquals(30000, audio.mediaPlayer.getDuration());
    }

    // Each audio page sets the bar's length from the file it plays.
    @Test
    public void seekBarTakesEachPlayedFilesLength() {
        // Different days give different rows and tracks, so a length carried over from an earlier
        // page would fail the second check.
        assertEquals(12000, playedLength("20240215", 12000));
        assertEquals(30000, playedLength("20240216", 30000));
    }

    /** Opens the audio page of a day whose row holds a track of that length, plays it and answers the bar's length. */
    private int playedLength(String key, int durationMs) {
        Uri uri = track(key, durationMs);
        // The audio column of the day's row holds the track's path, so the page opens with it
        // loaded.
        AppHarness.db().insertDiary(new DiaryEntry(1, key, 10, "", "", 1, 1, path(uri), ""));
        AudioActivity audio = open(key);
        click(audio, R.id.imgPlay, R.string.play_audio);
        return ((SeekBar) audio.findViewById(R.id.seekBar)).getMax();
    }

    @Test
    public void tappedSongPlaysInTheServiceWithNextAndPreviousAndCloseStopsIt() {
        track("b song");
        track("c song");
        track("a song");
        // An empty day key opens the page without a day's audio, showing the song list.
        AudioActivity audio = open("");
        ListView songs = audio.findViewById(R.id.song_list);
        // Tracks were added b, c, a, and row 1 shows "b song", so the list is sorted by title.
        View row = songs.getAdapter().getView(1, null, songs);
        assertEquals("b song", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
        row.performClick();
        assertPlaying("b song");

        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The newest window is taken to be the media controller's popup; next and prev are looked
        // up by the platform's own ids.
        View controller = windows.get(windows.size() - 1);
        controller.findViewById(Resources.getSystem().getIdentifier("next", "id", "android")).performClick();
        assertPlaying("c song");
        controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android")).performClick();
        assertPlaying("b song");

        // checkExit turns System.exit into an exception the test can catch, so the JVM keeps
        // running; checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            audio.findViewById(R.id.btnClose).performClick();
            fail("Close leaves the app");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removing the manager restores normal exits for later tests.
            System.setSecurityManager(null);
        }
        // Closing also stops the service.
        assertEquals(my_MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private void assertPlaying(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
        // The foreground notification's text names the song now playing.
        Notification playing = shadowOf(service).getLastForegroundNotification();
        assertEquals(title, playing.extras.getString(Notification.EXTRA_TEXT));
    }

    // A song the player cannot open is not prepared, and the service keeps running.
    @Test
    public void songThatCannotBeOpenedIsNotPlayed() {
        Uri gone = track("gone");
        // Setting this track as a data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppHarness.app(), gone), new IOException("gone"));
        // Every player created after this emulates state errors, the service's player included, so
        // preparing a player that failed to open would throw.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        AudioActivity audio = open("");
        ListView songs = audio.findViewById(R.id.song_list);
        songs.getAdapter().getView(0, null, songs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calling isPlaying on the service without an error shows that it is still running.
        assertFalse(service.isPlaying());
    }

    // Audio picked from a provider without a file path changes nothing.
    @Test
    public void audioWithoutAFilePathIsNotTaken() {
        Uri cloud = Uri.parse("content://cloud/song");
        // registerContentObserver does nothing here, so the page can register on this cursor.
        RoboCursor row = new RoboCursor() {
            @Override
            public void registerContentObserver(ContentObserver observer) {
            }
        };
        // The row has only a display name and no DATA column, so no file path can be read from it.
        row.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
        row.setResults(new Object[][] {{"cloud.mp3"}});
        shadowOf(AppHarness.app().getContentResolver()).setCursor(cloud, row);
        AudioActivity audio = open(DAY);
        pick(audio, cloud);
        // No diary row is written, and play stays disabled.
        assertEquals(0, AppHarness.db().countDiaryOnDate(DAY));
        assertFalse(audio.findViewById(R.id.imgPlay).isEnabled());
    }

    // The bar's updater stops with the page.
    @Test
    public void progressUpdatesStopWithThePage() {
        Uri uri = track("day");
        AppHarness.db().insertDiary(new DiaryEntry(1, DAY, 10, "", "", 1, 1, path(uri), ""));
        ActivityController<AudioActivity> page = page(DAY);
        // As on a device, a released player throws.
        shadowOf(page.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        click(page.get(), R.id.imgPlay, R.string.play_audio);
        page.pause().stop().destroy();
        // A second of main-looper time passes after destroy; the test passes if no queued update
        // fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // A device without mobile data, such as a Wi-Fi tablet, opens the page.
    @Test
    public void pageOpensWithoutMobileData() {
        AppHarness.withoutMobileRadio();
        AudioActivity audio = open(DAY);
        // The ad view is hidden rather than letting the page fail.
        assertEquals(View.GONE, audio.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void wallpaperElevenIsTheBackground() {
        Settings row = AppHarness.rowOne();
        // Background value 111 should map to the bgn11 drawable.
        row.setBackground(111);
        AppHarness.db().updateSettings(row);
        AudioActivity audio = open("");
        // The shadow records which resource id the background drawable was made from.
        assertEquals(R.drawable.bgn11, shadowOf(audio.findViewById(R.id.linLayAudio).getBackground()).getCreatedFromResId());
    }
}
