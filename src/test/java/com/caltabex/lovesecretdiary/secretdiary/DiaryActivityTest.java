/*
 * Tests the day page under Robolectric through AppHarness. Each test seeds the database and files,
 * opens DiaryActivity on a day key, then clicks, types or taps. It then checks the shown views,
 * the stored rows and the next started intent. Day keys are written as year, month counted from 0,
 * then day, so DAY stands for 15 March 2024. Every test starts after installed(2) in setUp. Dialog
 * answers go through ok(), which idles the main looper so the answer has run before anything is
 * asserted.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.DiaryEntry;
import unnamed.Settings;

import static com.caltabex.lovesecretdiary.secretdiary.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

    /**
     * Month 02 counted from 0 makes this key the 15th of March, which the date label shows as
     * Friday, 15 March 2024.
     */
    private static final String DAY = "20240215";

    @Before
    public void setUp() {
        installed(2);
    }

    /**
     * Passes the key under the datekeyret extra, the same extra the list and month pages send when
     * they open a day.
     */
    private static DiaryActivity open(String key) {
        return start(DiaryActivity.class, "datekeyret", key);
    }

    private static String text(DiaryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow keeps the resource id a drawable was loaded from, so the tests can
     * compare drawables by their R.drawable id.
     */
    private static int resOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** A finger tap on the hearts at the given fraction of their width (the middle of half heart n is (n - 0.5) / 10). */
    private static void tap(View v, float fraction) {
        // Maps the fraction onto the bar's inner width between its paddings. For example, 0.65
        // lands in half heart 7, which is stored as rate 7.
        float x = v.getPaddingLeft() + fraction * (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP 50 ms later at the same point makes a single tap, vertically
        // centred on the bar.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
    }

    /**
     * Builds the drawing path the day page looks for: a folder named after the app in external
     * storage, holding a file named key_appname.png. mkdirs makes sure the folder exists before a
     * picture is written there.
     */
    private static File drawing(String key) {
        String app = app().getString(R.string.app_name);
        File dir = new File(Environment.getExternalStorageDirectory(), app);
        dir.mkdirs();
        return new File(dir, key + "_" + app + ".png");
    }

    private static File picture(File file) throws Exception {
        // Writes a blank 40 by 40 RGB PNG, which is enough for the page to decode an image from
        // that path.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    // The entry with its hearts, mood, photo and drawing, in row 1's style.
    @Test
    public void showsEntryInRowOneStyle() throws Exception {
        // Style values and what the assertions expect from them: font type 3 gives the Benevolence
        // font, background 105 gives bgn5, paper 4 gives paper4, and transparency 100 becomes an
        // alpha of 100 on both the body and the title.
        Settings s = rowOne();
        s.setFontSize(25);
        s.setFontType(3);
        s.setFontColor(0xFF112233);
        s.setBgTransparency(100);
        s.setBackground(105);
        s.setPaper(4);
        db().updateSettings(s);
        File photo = picture(new File(app().getFilesDir(), "pic.png"));
        // Rate 7 counts half hearts, so the bar shows 3.5. Mood 30 shows as zmile5.
        db().insertDiary(new DiaryEntry(1, DAY, 7, "Title", "Body", 30, 1, "", photo.getPath()));
        picture(drawing(DAY));
        DiaryActivity a = open(DAY);
        TextView body = a.findViewById(R.id.txtDiaryDayView);
        assertEquals("Title", text(a, R.id.txtTitleView));
        assertTrue(body.getText().toString().startsWith("Body\n"));
        // The photo is inlined into the body text as exactly one ImageSpan after the body line,
        // which is why the text starts with "Body" and a newline.
        assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class).length);
        assertEquals(3.5f, ((RatingBar) a.findViewById(R.id.ratingHeart)).getRating(), 0);
        assertEquals(R.drawable.zmile5, resOf(((ImageView) a.findViewById(R.id.imgSmile)).getDrawable()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgSourcePainter).getVisibility());
        assertEquals(0xFF112233, body.getCurrentTextColor());
        assertEquals(25f, body.getTextSize(), 0.01);
        assertEquals("fonts/Benevolence.ttf", shadowOf(body.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(R.drawable.paper4, resOf(body.getBackground()));
        assertEquals(100, body.getBackground().getAlpha());
        assertEquals(100, a.findViewById(R.id.txtTitleView).getBackground().getAlpha());
        assertEquals(R.drawable.bgn5, resOf(a.findViewById(R.id.linLayDiary).getBackground()));
    }

    // A row with no text, as the photo page writes it, shows its photo
    // and drawing under the prompts.
    @Test
    public void rowWithoutTextShowsPhotoAndDrawing() throws Exception {
        File photo = picture(new File(app().getFilesDir(), "pic.png"));
        // Title and body are empty strings here. The body then starts with the every_day prompt,
        // and the photo span and drawing button still appear.
        db().insertDiary(new DiaryEntry(1, DAY, 10, "", "", 1, 1, "", photo.getPath()));
        picture(drawing(DAY));
        DiaryActivity a = open(DAY);
        TextView body = a.findViewById(R.id.txtDiaryDayView);
        assertTrue(body.getText().toString().startsWith(a.getString(R.string.every_day)));
        assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class).length);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgSourcePainter).getVisibility());
    }

    // A day with audio keeps its audio button, which opens the audio page.
    @Test
    public void dayWithAudioShowsTheAudioButton() {
        // Only the audio path is set. The button must show and open AudioActivity.
        db().insertDiary(new DiaryEntry(1, DAY, 10, "t", "b", 1, 1, "/sdcard/song.mp3", ""));
        DiaryActivity a = open(DAY);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgPlay).getVisibility());
        a.findViewById(R.id.imgPlay).performClick();
        assertEquals(AudioActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    // A camera photo that was deleted leaves the day's text on the page.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletedCameraPhotoStillOpensTheDay() {
        // The photo path points at a file that is never created. The page must still open with the
        // body text first.
        db().insertDiary(new DiaryEntry(1, DAY, 10, "t", "b", 1, 1, "", "/sdcard/DCIM/Camera/gone.jpg"));
        DiaryActivity a = open(DAY);
        assertTrue(text(a, R.id.txtDiaryDayView).startsWith("b"));
    }

    // Edit, type, tick writes a new row, then updates its text only;
    // both fields empty write nothing.
    @Test
    public void editWritesRowThenUpdatesText() {
        DiaryActivity a = open(DAY);
        // A day with no row shows the text_day prompt.
        assertEquals(a.getString(R.string.text_day), text(a, R.id.txtDiaryDayView));
        // Saving with both fields empty must leave the table with no rows.
        save(a, "", "");
        assertEquals(0, db().countDiaries());
        save(a, "Title", "Body");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Title", text(a, R.id.txtTitleView));
        DiaryEntry e = db().getDiary(DAY);
        assertEquals("Body", e.getBody());
        // A row written by the first save gets rate 10.
        assertEquals(10, e.getRate());
        // Sets rate 4 and mood 30 behind the page's back. The next save must change the body only
        // and keep these values.
        db().updateDiary(new DiaryEntry(1, DAY, 4, "Title", "Body", 30, 1, "", ""));
        save(a, "Title", "Other");
        e = db().getDiary(DAY);
        assertEquals("Other", e.getBody());
        assertEquals(4, e.getRate());
        assertEquals(30, e.getSmile());
        // Opens a fresh page on the next, empty day to check which prompt it shows.
        assertEquals(a.getString(R.string.every_day), text(open("20240216"), R.id.txtDiaryDayView));
    }

    /**
     * Runs the edit flow in order: Edit switches to the editable fields, the text is set, and Tick
     * saves.
     */
    private static void save(DiaryActivity a, String title, String body) {
        a.findViewById(R.id.imgEdit).performClick();
        ((EditText) a.findViewById(R.id.txtTitle)).setText(title);
        ((EditText) a.findViewById(R.id.txtDiaryDay)).setText(body);
        a.findViewById(R.id.imgTick).performClick();
    }

    // A tap on the hearts stores the rating (half hearts) for the day, new row or kept entry.
    @Test
    public void heartsStoreRating() {
        // Fraction 0.65 falls in half heart 7, with middle (7 - 0.5) / 10. On a day without a row
        // this writes a new row with rate 7.
        tap(open(DAY).findViewById(R.id.ratingHeart), 0.65f);
        assertEquals(7, db().getDiary(DAY).getRate());
        saveEntry("20240216", 4, "Title", "Body", 30);
        // Fraction 0.15 is the middle of half heart 2, so rate 2 replaces 4. Title and mood must
        // survive the update.
        tap(open("20240216").findViewById(R.id.ratingHeart), 0.15f);
        DiaryEntry e = db().getDiary("20240216");
        assertEquals(2, e.getRate());
        assertEquals("Title", e.getTitle());
        assertEquals(30, e.getSmile());
    }

    // After the confirm dialog the row and the drawing are gone, and the reset
    // hearts write no new row.
    @Test
    public void deleteRemovesRowAndDrawing() throws Exception {
        saveEntry(DAY, 4, "Title", "Body", 30);
        File drawn = picture(drawing(DAY));
        DiaryActivity a = open(DAY);
        // Delete first asks for confirmation. Nothing is removed until ok() presses the positive
        // button.
        a.findViewById(R.id.imgDelete).performClick();
        ok();
        assertEquals(0, db().countDiaryOnDate(DAY));
        assertFalse(drawn.exists());
        // After the delete the page shows the text_day prompt again. The row count above shows the
        // reset hearts did not write a new row.
        assertEquals(a.getString(R.string.text_day), text(a, R.id.txtDiaryDayView));
    }

    // The arrows and the date picker show each day; empty days get no row.
    @Test
    public void arrowsAndDatePickerMoveDays() {
        saveEntry(DAY, 4, "First", "Body", 1);
        saveEntry("20240217", 6, "Third", "Body", 1);
        DiaryActivity a = open(DAY);
        // The right arrow moves one day forward: from the 15th to the empty 16th, which shows the
        // every_day prompt, and then on to the 17th.
        a.findViewById(R.id.imgRxArrow).performClick();
        assertEquals(a.getString(R.string.every_day), text(a, R.id.txtDiaryDayView));
        a.findViewById(R.id.imgRxArrow).performClick();
        assertEquals("Third", text(a, R.id.txtTitleView));
        // Two presses of the left arrow go back from the 17th to the 15th.
        a.findViewById(R.id.imgSxArrow).performClick();
        a.findViewById(R.id.imgSxArrow).performClick();
        assertEquals("First", text(a, R.id.txtTitleView));
        assertEquals("Friday, 15 March 2024", text(a, R.id.editDate));
        // DatePickerDialog months also count from 0, so (2024, 2, 17) is 17 March and maps to key
        // 20240217.
        pick(a, 2024, 2, 17);
        assertEquals("Third", text(a, R.id.txtTitleView));
        pick(a, 2024, 2, 20);
        assertEquals(a.getString(R.string.add_title), text(a, R.id.txtTitleView));
        // Visiting the empty 16th and 20th left the count at the two seeded rows.
        assertEquals(2, db().countDiaries());
    }

    private static void pick(DiaryActivity a, int y, int m, int d) {
        a.findViewById(R.id.editDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A DatePickerDialog is an AlertDialog, so the shared ok() can press its positive button.
        dialog.updateDate(y, m, d);
        ok();
    }

    /** Answers the open dialog with its positive button; the dialog posts the answer to the main looper. */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click only posts the listener call to the main looper. Without idle() the
        // dialog's action would not have run yet when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Share sends a chooser whose text carries the title and the text.
    @Test
    public void shareSendsTitleAndText() {
        // The share text must start with the title line, then the body line.
        saveEntry(DAY, 4, "Title", "Body", 1);
        DiaryActivity a = open(DAY);
        a.findViewById(R.id.imgShare).performClick();
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Title\nBody\n"));
    }

    // The buttons, the menu and Back open their screens with the day's key.
    @Test
    public void buttonsMenuAndBackOpenScreens() {
        // The extra names differ per screen: datekey for the mood page, datekeycam for the camera,
        // datekeypai for the painter, and datekeyret for audio. The avatar page gets no key check.
        opens(R.id.imgSmile, SmileActivity.class, "datekey");
        opens(R.id.imgCamera, CameraActivity.class, "datekeycam");
        opens(R.id.imgPainter, PainterActivity.class, "datekeypai");
        opens(R.id.imgPlay, AudioActivity.class, "datekeyret");
        opens(R.id.imgYourAvatar, AvatarActivity.class, null);
        menu(R.id.itemMonth, MonthlyViewActivity.class);
        menu(R.id.itemList, ListEntryActivity.class);
        menu(R.id.settings, SettingsActivity.class);
        DiaryActivity a = open(DAY);
        // Back alone starts nothing. Only the confirm's positive answer opens the month view.
        a.onBackPressed();
        assertNull(nextStarted(a));
        ok();
        assertEquals(MonthlyViewActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * Uses a fresh page for each button, so one screen's started intent cannot be taken for the
     * next.
     */
    private static void opens(int button, Class<?> screen, String extra) {
        DiaryActivity a = open(DAY);
        assertEquals(View.VISIBLE, a.findViewById(button).getVisibility());
        a.findViewById(button).performClick();
        Intent i = nextStarted(a);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        if (extra != null) {
            assertEquals(DAY, i.getStringExtra(extra));
        }
    }

    private static void menu(int item, Class<?> screen) {
        DiaryActivity a = open(DAY);
        // Robolectric's clickMenuItem runs the options-menu handler for the item without opening a
        // real menu.
        shadowOf(a).clickMenuItem(item);
        assertEquals(screen.getName(), nextStarted(a).getComponent().getClassName());
    }
}
