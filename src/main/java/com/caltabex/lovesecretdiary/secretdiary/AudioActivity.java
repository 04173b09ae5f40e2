/*
 * Lets the user attach one audio file to a diary day and play it, next to a browsable list of
 * device songs played through a bound background service. onCreate builds the song list from the
 * media store, reads the settings and the day's diary entry from the database, themes the screen,
 * and prepares a local MediaPlayer with the entry's stored path; onActivityResult takes the file
 * from the system picker, inserts or updates the day's entry with its path and prepares the player
 * again. Two players run side by side: the local mediaPlayer, driven by the play, pause, forward
 * and rewind buttons and polled by ProgressUpdater every 100 ms, and the service's player, driven
 * by the song list and the MediaController through the MediaPlayerControl methods. onStart binds
 * and starts the service, and serviceConnection hands it the song list, so song-list and
 * controller calls depend on that connection having completed. Interstitial ads gate several
 * navigation actions, and each closed ad triggers a fresh load.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.DiaryEntry;
import unnamed.NoHideMediaController;
import unnamed.Settings;
import unnamed.SongAdapter;
import unnamed.SongItem;

public class AudioActivity extends BaseActivity implements MediaController.MediaPlayerControl {


    /**
     * Copies of the stored settings row, filled by loadSettings; in this class backgroundIndex
     * picks the screen background, fontIndex picks fontFile and textColor tints the labels.
     */
    int fontSize, notMin, paper, backgroundIndex, avatar,  fontIndex, bgTransparency, notification,notHour,  textColor,boot;
    String fontFile, password, nickname;
    Settings settings;
    DiaryDbHelper database;
    // Diary entry fields
    int entryRate;
    int entryCategory;
    int entryId;
    /**
     * The entry fields below are filled together by loadEntry from the entry field and written
     * back as a whole DiaryEntry when the audio path changes.
     */
    String entryKey;
    String entryTitle;
    String entryDescription;
    String entryImage;
    /**
     * Day key from the "datekeyret" extra; when longer than three characters, onCreate reads
     * characters 0-3 as the year, 4-5 as the month and 6-7 as the day of month.
     */
    String dateKey;
    int entrySmile;
    /**
     * File path of the audio stored with the entry; the code treats an empty string as no audio
     * attached.
     */
    String audioPath;
    TextView audioNameView;
    TextView dateView;
    /**
     * Number of diary rows for dateKey; onCreate prepares the stored audio only when this is
     * exactly one, and onActivityResult inserts a row when it is zero.
     */
    int diaryCountOnDate;
    public static int seekMaxInitialized = 0;
    String dateLabel;
    DiaryEntry entry;
    TextView fontPreviewView;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    ImageButton playButton, rewindButton, forwardButton,pauseButton;
    ImageView folderImage;
    private ImageView coverImage;
    private TextView currentTimeView, durationView,folderLabel;
    private SeekBar seekBar;

    private NoHideMediaController mediaController;
    private ListView songListView;

    /**
     * Filled by loadSongs, sorted by title in onCreate, then shared by the list adapter and the
     * service playlist, so both see the same order.
     */
    private ArrayList<SongItem> songList;
    /**
     * Set in onServiceConnected. The read-only controller queries guard on null and serviceBound,
     * while pause, seekTo, start and the song-list actions call it directly and so rely on the
     * connection being up.
     */
    private my_MusicService musicService;
    private Intent serviceIntent;
    private boolean serviceBound = false;
    /**
     * Set by onPause so that onResume rebuilds the media controller after the activity comes back
     * to the foreground.
     */
    private boolean wasPaused = false;
    /**
     * Set by pause(); the next song pick, next or previous rebuilds the controller before showing
     * it, then clears the flag.
     */
    private boolean controllerNeedsRefresh = false;

    /**
     * Binding is asynchronous: songList is already filled in onCreate before onStart binds, so the
     * playlist handed over here is the full sorted list.
     */
    private ServiceConnection serviceConnection =new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only holds for the binder that my_MusicService returns; the service must
            // live in this process for a local binder to arrive here.
            my_MusicService.LocalBinder binder =
                    (my_MusicService.LocalBinder)service;
            musicService = binder.getService();
            musicService.setPlaylist(songList);
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; the reference stays, but getCurrentPosition, getDuration
            // and isPlaying check serviceBound first and so report idle values.
            serviceBound = false;
        }
    };

    // Media player fields
    private double currentPositionMs = 0;     // in milliseconds
    /**
     * Both positions are kept as doubles but cast to int for the seek bar and seekTo, and to long
     * for the TimeUnit formatting.
     */
    private double durationMs = 0;          // in milliseconds
    /**
     * A Handler built with no arguments binds to the creating thread's looper, which for an
     * activity field is the main thread, so ProgressUpdater may touch views.
     */
    private Handler progressHandler = new Handler();    // handles progress bar updates

    // Player control variables
    private int forwardStepMs = 5000;
    /**
     * Each press moves by 5000 ms, i.e. five seconds; the listeners check these steps against the
     * bounds of the track.
     */
    private int rewindStepMs = 5000;

    /**
     * Path resolved from the picker's URI; it stays empty until a pick succeeds.
     */
    String selectedPath = "";
    private int yearOfDate, monthOfYear, dayOfMonth;

    Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Local player for the diary audio; it is prepared in onCreate or onActivityResult, started by
     * the play button and released in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Starts at the current time; onCreate overwrites its year, month and day from dateKey before
     * building the date label.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * A single instance, so removeCallbacks can cancel exactly the updater that was posted.
     */
    private Runnable progressUpdater = new ProgressUpdater();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_audio);

        bannerAd = (AdView) findViewById(R.id.adView);
        // The request registers the emulator and the device id from a string resource as test
        // devices before the banner loads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();

        bannerAd.loadAd(adRequest);
        // Connectivity is checked once here; the banner is not shown or hidden again if the
        // network changes later.
        updateBannerVisibility();
        // Preloaded now so the first ad-gated action can find isLoaded true.
        loadInterstitialAd();

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an ad ready, shutdown waits until the ad is closed; otherwise it happens at
                // once. Either way the service is stopped and the process ended with System.exit.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            stopService(serviceIntent);
                            musicService = null;

                            System.exit(0);
                            AudioActivity.this.finish();

                        }
                    });
                    interstitialAd.show();
                } else {

                    stopService(serviceIntent);
                    musicService = null;

                    System.exit(0);
                    AudioActivity.this.finish();
                }
            }
        });

        songListView = (ListView)findViewById(R.id.song_list);
        // Must be allocated before loadSongs, which appends to it.
        songList = new ArrayList<SongItem>();

        loadSongs();

        // String.compareTo compares characters one by one and is case-sensitive, so for example
        // "Zebra" sorts before "apple".
        Collections.sort(songList, new Comparator<SongItem>() {
           @Override
           public int compare(SongItem firstSong, SongItem secondSong) {
               return firstSong.getTitle().compareTo(secondSong.getTitle());
           }
       });

        // songPicked parses the tapped view's tag as an integer and passes it to the service as
        // the current index, so positions in this sorted list are what the service plays.
        SongAdapter songAdapter = new SongAdapter(this, songList);
        songListView.setAdapter(songAdapter);

        // The controller exists before the service is bound; until then its position, duration and
        // playing queries return 0 or false.
        showMediaController();

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        String appBarTitle = getString(R.string.title_actionbar);
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(appBarTitle);
        // The span covers the whole title with the font loaded from the asset path held in a
        // string resource.
        titleBuilder.setSpan(new CustomTypefaceSpan("test", font), 0, appBarTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(titleBuilder);
        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.linLayAudio);
        Intent intent = getIntent();


        // Get dateKey from previous activity
        dateKey = intent.getStringExtra("datekeyret");

        //Init database and assign settings variable
        database = new DiaryDbHelper(getApplicationContext());
        // Loads the settings row fetched with argument 1; loadSettings below reads from it, so
        // this must come first.
        settings = database.getSettings(1);
        // Load the existing settings
        loadSettings();
        Resources res = getResources();

        // bg is the fallback for any backgroundIndex that no branch below matches. Matched values
        // are 0-9 and 100-115.
        Drawable drawable = res.getDrawable(R.drawable.bg);
        if (backgroundIndex == 0)
            drawable = res.getDrawable(R.drawable.bg);
        if (backgroundIndex == 1)
            drawable = res.getDrawable(R.drawable.bg1);
        if (backgroundIndex == 2)
            drawable = res.getDrawable(R.drawable.bg2);
        if (backgroundIndex == 3)
            drawable = res.getDrawable(R.drawable.bg3);
        if (backgroundIndex == 4)
            drawable = res.getDrawable(R.drawable.bg4);
        if (backgroundIndex == 5)
            drawable = res.getDrawable(R.drawable.bg5);
        if (backgroundIndex == 6)
            drawable = res.getDrawable(R.drawable.bg6);
        if (backgroundIndex == 7)
            drawable = res.getDrawable(R.drawable.bg7);
        if (backgroundIndex == 8)
            drawable = res.getDrawable(R.drawable.bg8);
        if (backgroundIndex == 9)
            drawable = res.getDrawable(R.drawable.bg9);
        if (backgroundIndex == 100)
            drawable = res.getDrawable(R.drawable.bgn0);
        if (backgroundIndex == 101)
            drawable = res.getDrawable(R.drawable.bgn1);
        if (backgroundIndex == 102)
            drawable = res.getDrawable(R.drawable.bgn2);
        if (backgroundIndex == 103)
            drawable = res.getDrawable(R.drawable.bgn3);
        if (backgroundIndex == 104)
            drawable = res.getDrawable(R.drawable.bgn4);
        if (backgroundIndex == 105)
            drawable = res.getDrawable(R.drawable.bgn5);
        if (backgroundIndex == 106)
            drawable = res.getDrawable(R.drawable.bgn6);
        if (backgroundIndex == 107)
            drawable = res.getDrawable(R.drawable.bgn7);
        if (backgroundIndex == 108)
            drawable = res.getDrawable(R.drawable.bgn8);
        if (backgroundIndex == 109)
            drawable = res.getDrawable(R.drawable.bgn9);
        if (backgroundIndex == 110)
            drawable = res.getDrawable(R.drawable.bgn10);
        if (backgroundIndex == 111)
            drawable = res.getDrawable(R.drawable.bgn11);
        if (backgroundIndex == 112)
            drawable = res.getDrawable(R.drawable.bgn12);
        if (backgroundIndex == 113)
            drawable = res.getDrawable(R.drawable.bgn13);
        if (backgroundIndex == 114)
            drawable = res.getDrawable(R.drawable.bgn14);
        if (backgroundIndex == 115)
            drawable = res.getDrawable(R.drawable.bgn15);
        // Applies the drawable chosen above to the root layout.
        layout.setBackgroundDrawable(drawable);
        // Load font file
        chooseFontFile();

        // Load custom font from assets and apply to TextView
        audioNameView=(TextView)findViewById(R.id.txtAudio);
        fontPreviewView=(TextView)findViewById(R.id.textview);

        // The preview text always uses Smile.otf, whatever font the settings choose.
        Typeface previewFont = Typeface.createFromAsset(getAssets(), "fonts/Smile.otf");
        fontPreviewView.setTypeface(previewFont);

        playButton=(ImageButton)findViewById(R.id.imgPlay);
        rewindButton=(ImageButton)findViewById(R.id.imgRw);
        forwardButton=(ImageButton)findViewById(R.id.imgFw);
        pauseButton=(ImageButton)findViewById(R.id.imgPause);


        // Disable buttons by default
        playButton.setEnabled(false);
         pauseButton.setEnabled(false);
        rewindButton.setEnabled(false);
        forwardButton.setEnabled(false);
        coverImage=(ImageView)findViewById(R.id.imageView);
        currentTimeView=(TextView)findViewById(R.id.textView2);
        durationView=(TextView)findViewById(R.id.textView3);


        dateView = (TextView) findViewById(R.id.txtDateAudio);
        folderLabel=(TextView)findViewById(R.id.folderTxt);

        // Change font paint color


        fontPreviewView.setTextColor(textColor);
        folderLabel.setTextColor(textColor);
        currentTimeView.setTextColor(textColor);
        durationView.setTextColor(textColor);
        dateView.setTextColor(textColor);
        audioNameView.setTextColor(textColor);



        database = new DiaryDbHelper(getApplicationContext());

        // An empty key skips the entry lookup, which leaves the date label empty and the play
        // button disabled.
        if (!dateKey.equals("")) {

            diaryCountOnDate = database.countDiaryOnDate(dateKey);
            entry = database.getDiary(dateKey);

            loadEntry();

            if (dateKey.length() > 3) {
                calendar.set(Calendar.YEAR, Integer.parseInt(dateKey.substring(0, 4)));
                calendar.set(Calendar.MONTH, Integer.parseInt(dateKey.substring(4, 6)));
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateKey.substring(6, 8)));
            }

            yearOfDate = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            // Builds "<weekday>, <day> <month> <year>" with weekday and month names from the
            // default locale.
            dateLabel = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + ", " + dayOfMonth + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + yearOfDate;
            dateView.setText(dateLabel);
            // Placeholder text; both branches below replace it.
            audioNameView.setText(getString(R.string.wait_txt));

            // prepare() runs synchronously, so onCreate waits until the file is opened; any of the
            // three failures logs the error and disables play again.
            if (diaryCountOnDate == 1 && !audioPath.equals("")) {

                playButton.setEnabled(true);
                audioNameView.setText(audioPath);
                try {
                    mediaPlayer.setDataSource(audioPath);
                    mediaPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.i("SECRET", "error : " + e);
                    playButton.setEnabled(false);

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.i("SECRET", "error : " + e);
                    playButton.setEnabled(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("SECRET", "error : " + e);
                    playButton.setEnabled(false);
                }


            }else{
                audioNameView.setText("");
            }


        }

        folderImage=(ImageView)findViewById(R.id.imgFolder);
        seekBar=(SeekBar)findViewById(R.id.seekBar);
        // The bar has no change listener in this class; it only shows the position that
        // ProgressUpdater writes.
        seekBar.setClickable(false);

     // disable pause button
        pauseButton.setEnabled(false);

        // The listeners are attached last, once every view they touch has been looked up.
        folderImage.setOnClickListener(new FolderClickListener());
        playButton.setOnClickListener(new PlayClickListener());
       pauseButton.setOnClickListener(new PauseClickListener());
        forwardButton.setOnClickListener(new ForwardClickListener());
        rewindButton.setOnClickListener(new RewindClickListener());
    }

    /**
     * Each call replaces the field with a new instance and starts loading it; callers check
     * isLoaded before show, so the ad is skipped while loading is still under way.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));

        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Makes the banner visible only when isNetworkConnected reports a connection, and removes it
     * from the layout otherwise.
     */
    public void updateBannerVisibility() {
        if (isNetworkConnected()) {
            bannerAd.setVisibility(View.VISIBLE);
        } else {
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Queries the mobile and Wi-Fi networks by type; the mobile result is null-checked because
     * getNetworkInfo returns null for a type the device does not support.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The banner is shown if mobile or Wi-Fi is connected.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Opens the system content picker for any audio type with request code 1, which
     * onActivityResult matches; when an ad is ready, the picker opens only after the ad closes.
     */
    class FolderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (interstitialAd.isLoaded()) {

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        Intent intent = new Intent();
                        intent.setType("audio/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 1);
                    }
                });
                interstitialAd.show();
            } else {

                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        }
    }


    /**
     * Request code 1 marks a result from the folder picker; any other code or a cancelled pick
     * falls through to the superclass only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // request code we gave for this activity , successful result, and the returned intent.

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri returnUri = returnIntent.getData();
            Log.w("msg","returnUri :- "+returnUri);

            Cursor returnCursor =
                    getContentResolver().query(returnUri, null, null, null, null);
            Log.w("msg","returnCursor :- "+returnCursor);
            /*
             * Get the column indexes of the data in the Cursor,
             * move to the first row in the Cursor, get the data,
             * and display it.
             */
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            Log.w("msg","nameIndex :- "+nameIndex);
            returnCursor.moveToFirst();
            audioNameView.setText(returnCursor.getString(nameIndex));
            returnCursor.close();
          selectedPath = getRealPathFromUri(returnUri);
          // Without a file-system path MediaPlayer cannot be given the file here, so the entry and
          // the player are left unchanged.
          if (selectedPath == null) {
              return;
          }
            diaryCountOnDate = database.countDiaryOnDate(dateKey);

            if (diaryCountOnDate == 0) {
                // Insert data into database
                database.insertDiary(new DiaryEntry(1, dateKey, 10, "", "", 1, 1, selectedPath, ""));

                playButton.setEnabled(true);
                // Forward and rewind stay disabled until play is pressed, because they depend on
                // durationMs, which only the play handler sets.
                forwardButton.setEnabled(false);
                rewindButton.setEnabled(false);
                audioNameView.setText(selectedPath);



                try {
                    // reset returns the player to its idle state; a player that already holds a
                    // data source from onCreate or an earlier pick would throw
                    // IllegalStateException on setDataSource.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(selectedPath);
                    mediaPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.i("SECRET", "error : " + e);

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.i("SECRET", "error : " + e);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("SECRET", "error : " + e);
                }
            } else {
                entry = database.getDiary(dateKey);
               loadEntry();

                // When the entry already has audio, this first writes it back unchanged; the
                // update below then replaces its path with the picked one.
                if (!audioPath.equals(""))
                    database.updateDiary(new DiaryEntry(entryId, entryKey, entryRate, entryTitle, entryDescription, entrySmile, entryCategory, audioPath, entryImage));

                if (!selectedPath.equals("")) {
                    database.updateDiary(new DiaryEntry(entryId, entryKey, entryRate, entryTitle, entryDescription, entrySmile, entryCategory, selectedPath, entryImage));
                    playButton.setEnabled(true);
                    forwardButton.setEnabled(false);
                    rewindButton.setEnabled(false);
                    audioNameView.setText(selectedPath);

                    // set data to media player
                    try {

                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(selectedPath);
                        mediaPlayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Log.i("SECRET", "error : " + e);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Log.i("SECRET", "error : " + e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("SECRET", "error : " + e);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, returnIntent);
    }

public String getRealPathFromUri(Uri contentUri) {
    // Asks for the MediaStore DATA column, the file-system path that
    // MediaPlayer.setDataSource(String) accepts.
    String[] projection = { MediaStore.Audio.Media.DATA };
    // loadInBackground runs the query on the calling thread here, so this blocks until the
    // resolver answers. No cursor, or a provider without a DATA column, gives null.
    CursorLoader loader = new CursorLoader(this, contentUri, projection, null, null, null);
    Cursor cursor = loader.loadInBackground();
    if (cursor == null || cursor.getColumnIndex(MediaStore.Audio.Media.DATA) < 0) {
        return null;
    }
    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    // Only the first row is read, since a picked URI names a single item.
    cursor.moveToFirst();
    String path = cursor.getString(columnIndex);
    cursor.close();
    return path;
}
    /**
     * Requires settings to be non-null; a missing row would throw on the first getter here.
     */
    public void loadSettings() {
        // Sets the value to the settings variables
        boot = settings.getBoot();
        password = settings.getPassword();
        fontSize = settings.getFontSize();
        fontIndex = settings.getFontType();
        textColor= settings.getFontColor();
        bgTransparency = settings.getBgTransparency();
        notification = settings.getNotification();
        notHour = settings.getNotHour();
        notMin = settings.getNotMin();
        backgroundIndex = settings.getBackground();
        paper = settings.getPaper();
        nickname = settings.getNickname();
        avatar = settings.getAvatar();

    }

    /**
     * Requires entry to be set first; onCreate and onActivityResult call this right after
     * database.getDiary.
     */
    public void loadEntry() {

        // Sets the value to the entry variables
        entryId = entry.getId();
        entryKey = entry.getDate();
        entryRate = entry.getRate();
        entryTitle = entry.getTitle();
        entryDescription = entry.getBody();
        entrySmile = entry.getSmile();
        entryCategory = entry.getCategory();
        audioPath = entry.getAudio();
        entryImage = entry.getImage();

    }
    /**
     * At most one branch matches, since each compares against a distinct index; asset names are
     * case-sensitive, so each path must match the file exactly, including the .TTF ones.
     */
    public void chooseFontFile() {


        // Chooses the font file in assets based on the fontIndex
        if (fontIndex == 0) fontFile = "fonts/Adore.ttf";
        if (fontIndex == 1) fontFile = "fonts/Affection.ttf";
        if (fontIndex == 2) fontFile = "fonts/Amour.ttf";
        if (fontIndex == 3) fontFile = "fonts/Benevolence.ttf";
        if (fontIndex == 4) fontFile = "fonts/Devotion.ttf";
        if (fontIndex == 5) fontFile = "fonts/Emotion.ttf";
        if (fontIndex == 6) fontFile = "fonts/Empathy.otf";
        if (fontIndex == 7) fontFile = "fonts/Flame.ttf";
        if (fontIndex == 8) fontFile = "fonts/Friendship.otf";
        if (fontIndex == 9) fontFile = "fonts/Happiness.ttf";
        if (fontIndex == 10) fontFile = "fonts/Harmony.TTF";
        if (fontIndex == 11) fontFile = "fonts/Heart.ttf";
        if (fontIndex == 12) fontFile = "fonts/Infatuation.ttf";
        if (fontIndex == 13) fontFile = "fonts/Life.ttf";
        if (fontIndex == 14) fontFile = "fonts/Love.ttf";
        if (fontIndex == 15) fontFile = "fonts/Passion.ttf";
        if (fontIndex == 16) fontFile = "fonts/Respect.TTF";
        if (fontIndex == 17) fontFile = "fonts/Sentiment.ttf";
        if (fontIndex == 18) fontFile = "fonts/Smile.otf";
        if (fontIndex == 19) fontFile = "fonts/Soul.ttf";
        if (fontIndex == 20) fontFile = "fonts/Spirit.ttf";

    }

    /**
     * When an ad is ready it is shown; then the service is stopped, its reference cleared and the
     * process ended with System.exit.
     */
    @Override
    public void onBackPressed() {

        Log.w("msg", "onDestroy() 123");
        if (interstitialAd.isLoaded()) {

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                }
            });
            interstitialAd.show();

        }
        stopService(serviceIntent);
        musicService = null;

        System.exit(0);

        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The null check makes bind and start happen once per activity instance; a started service
        // keeps running after unbinding until stopService is called.
        if(serviceIntent==null){
            serviceIntent = new Intent(this, my_MusicService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(serviceIntent);
        }

    }

    //user song select
    public void songPicked(View view){
        musicService.setCurrentIndex(Integer.parseInt(view.getTag().toString()));
        musicService.playCurrentTrack();
        if(controllerNeedsRefresh){
            showMediaController();
            controllerNeedsRefresh = false;
        }
        mediaController.show(0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_music, menu);
        return true;
    }

    /**
     * The settings item opens SettingsActivity, after the ad closes when one is loaded, and
     * finishes this activity at once; other items, including the home/up button, go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.settings:

                if (item.getItemId() == R.id.settings) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                startActivity(new Intent(AudioActivity.this, SettingsActivity.class));
                            }
                        });
                        interstitialAd.show();
                    } else {
                        // load Settings Activity
                        startActivity(new Intent(AudioActivity.this, SettingsActivity.class));
                    }
                }
                // Close current activity
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //method to retrieve song info from device
    public void loadSongs(){
        ContentResolver musicResolver = getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);

        //iterate over results if valid
        if(musicCursor!=null && musicCursor.moveToFirst()){
            //get columns
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            //add songs to list
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                    songList.add(new SongItem(thisId, thisTitle, thisArtist));
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null) {
            musicCursor.close();
        }
    }

    //set up controller
    private void showMediaController() {

        mediaController = new NoHideMediaController(this);
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(findViewById(R.id.song_list));
        mediaController.setEnabled(true);
    }

    //play next
    private void playNext(){
        musicService.playNext();
        if(controllerNeedsRefresh){
            showMediaController();
            controllerNeedsRefresh = false;
        }
        mediaController.show(0);
    }

    //play previous
    private void playPrevious(){
        musicService.playPrevious();
        if(controllerNeedsRefresh){
            showMediaController();
            controllerNeedsRefresh = false;
        }
        mediaController.show(0);
    }

    /**
     * The controller treats pause and both seek directions as always available.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * No audio session id or buffer level is reported; 0 is returned for both.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Reports 0 unless the bound service is playing, so while paused the controller shows position
     * 0; for example, a track paused at 30 s reads as 0.
     */
    @Override
    public int getCurrentPosition() {
        if(musicService!=null && serviceBound && musicService.isPlaying())
            return musicService.getCurrentPosition();
        else
            return 0;
    }

    @Override
    public int getDuration() {
        if(musicService!=null && serviceBound && musicService.isPlaying())
            return musicService.getDuration();
        else
            return 0;
    }

    @Override
    public boolean isPlaying() {
        if(musicService!=null && serviceBound)
            return musicService.isPlaying();
        else
            return false;
    }

    /**
     * Besides pausing the service, flags the controller to be rebuilt on the next track change.
     */
    @Override
    public void pause() {
        controllerNeedsRefresh = true;
        musicService.pause();
    }

    @Override
    public void seekTo(int pos) {
        musicService.seekTo(pos);
    }

    @Override
    public void start() {
        musicService.play();
    }

    /**
     * Only records the pause; onResume uses the flag to rebuild the controller.
     */
    @Override
    protected void onPause(){
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(wasPaused){
            showMediaController();
            wasPaused = false;
        }
    }

    /**
     * Hides the controller's popup before the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        mediaController.hide();
        super.onStop();
    }

    /**
     * Progress callbacks are removed before the player is released, since ProgressUpdater calls
     * getCurrentPosition on mediaPlayer, which throws IllegalStateException once the player is
     * released.
     */
    @Override
    protected void onDestroy() {
        Log.w("msg", "onDestroy()");
        database.close();
        progressHandler.removeCallbacks(progressUpdater);
        mediaPlayer.stop();
        mediaPlayer.release();
        stopService(serviceIntent);
        unbindService(serviceConnection);
        musicService=null;
        super.onDestroy();
    }


    // Play click listener for play button
    class PlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.play_audio), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Play audio

            // Get audio duration in milliseconds
            mediaPlayer.start();
            durationMs = mediaPlayer.getDuration();
            currentPositionMs = mediaPlayer.getCurrentPosition();

            // The bar's max is taken from the file being played, on every play.
            seekBar.setMax((int) durationMs);
            // Update duration TextView formatted as "%d min, %d sec"
            durationView.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) durationMs),
                    TimeUnit.MILLISECONDS.toSeconds((long) durationMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) durationMs))
            ));
            // Update current position TextView
            currentTimeView.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) currentPositionMs),
                    TimeUnit.MILLISECONDS.toSeconds((long) currentPositionMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPositionMs))
            ));
            seekBar.setProgress((int) currentPositionMs);
            // Removing before posting keeps one update loop; otherwise each press would add
            // another runnable repeating every 100 ms.
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler.postDelayed(progressUpdater, 100);

            // UI
            pauseButton.setEnabled(true);
            playButton.setEnabled(false);
            forwardButton.setEnabled(true);
            rewindButton.setEnabled(true);
        }
    }

    // Pause click listener for pause button
    class PauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.pause_audio), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // pause audio playback
            mediaPlayer.pause();

            // UI
            pauseButton.setEnabled(false);
            playButton.setEnabled(true);
            forwardButton.setEnabled(false);
            rewindButton.setEnabled(false);
        }
    }

    // Forward click listener for 5 Seconds Forward button
    class ForwardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // currentPositionMs is refreshed by ProgressUpdater, so the check uses the position as
            // of the last tick: at 118000 ms of a 120000 ms track, 123000 exceeds the duration and
            // the error toast is shown.
            if ((forwardStepMs + (int) currentPositionMs) <= durationMs) {
                currentPositionMs += forwardStepMs;
                mediaPlayer.seekTo((int) currentPositionMs);
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.fw5_audio), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.errfw5_audio), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    // Rewind click listener for 5 Seconds Rewind button
    class RewindClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The bound is strict: at 5000 ms, 0 is not greater than 0, so the error toast is
            // shown, while at 5001 ms the player seeks to 1 ms.
            if (((int) currentPositionMs - rewindStepMs) > 0) {
                currentPositionMs -= rewindStepMs;
                mediaPlayer.seekTo((int) currentPositionMs);
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.rw5_audio), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.errrw5_audio), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Reposts itself every 100 ms on the main thread; only removeCallbacks in PlayClickListener or
     * onDestroy stops the loop.
     */
    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            // Update current position
            currentPositionMs = mediaPlayer.getCurrentPosition();
            // Update current position text
            currentTimeView.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) currentPositionMs),
                    TimeUnit.MILLISECONDS.toSeconds((long) currentPositionMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPositionMs))
            ));
            // Update progress bar
            seekBar.setProgress((int) currentPositionMs);
            // Repeat
            progressHandler.postDelayed(this, 100);
        }
    }
}
