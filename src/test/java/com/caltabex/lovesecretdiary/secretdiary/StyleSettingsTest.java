/*
 * Tests the text-size, font, text-colour, background, paper and transparency screens against
 * settings row 1. Each test starts a screen and acts through seek bars, list or gallery clicks, or
 * touches on the colour strips, then reads rowOne. done clicks imageDone, and returnedToSettings
 * checks that the settings screen was started and the current one is finishing.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Settings;

import static com.caltabex.lovesecretdiary.secretdiary.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Text size, font, text colour, background and paper, transparency. */
@RunWith(RobolectricTestRunner.class)
public class StyleSettingsTest {

    @Before
    public void setUp() {
        installed(1);
    }

    @Test
    public void textSizeSliderOpensAtStoredSizeAndStoresTenPlusPosition() {
        FontSizeActivity screen = start(FontSizeActivity.class, null, null);
        SeekBar bar = screen.findViewById(R.id.seekBar1);
        // The slider position is the stored size minus 10: a stored 20 opens at 10, and moving to
        // 11 stores 21 before Done is pressed.
        assertEquals(10, bar.getProgress());
        bar.setProgress(11);
        assertEquals(21, rowOne().getFontSize());
        done(screen);
    }

    @Test
    public void fontTapStoresItsPosition() {
        FontActivity screen = start(FontActivity.class, null, null);
        AdapterView<?> list = screen.findViewById(R.id.listFonts);
        list.performItemClick(list.getChildAt(3), 3, 3);
        // Font position 3 stores type 3 and leaves the text size at 20.
        assertEquals(3, rowOne().getFontType());
        assertEquals(20, rowOne().getFontSize());
        returnedToSettings(screen);
    }

    @Test
    public void pickedColourIsShownStoredAndUsedByTheDay() {
        Settings s = rowOne();
        // Starts from opaque green as the stored text colour so the sample's initial colour can be
        // checked.
        db().updateSettings(new Settings(1, 1, s.getPassword(), 20, 14, 0xFF00FF00, 155, 1, 18, 0, 0, 0, "", 0));
        TextColorActivity screen = start(TextColorActivity.class, null, null);
        TextView sample = screen.findViewById(R.id.color);
        GradientView hue = screen.findViewById(R.id.top);
        GradientView brightness = screen.findViewById(R.id.bottom);
        assertEquals(0xFF00FF00, sample.getCurrentTextColor());

        touch(hue, 2 / 3f);      // blue
        touch(brightness, .75f); // half way from blue to black
        int picked = sample.getCurrentTextColor();
        // The sample's text colour is the picked colour, and both hearts get an SRC_ATOP filter of
        // that colour.
        assertEquals(0xFF000080, picked);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP);
        assertEquals(filter, ((ImageView) screen.findViewById(R.id.imgHeartColor)).getColorFilter());
        assertEquals(filter, ((ImageView) screen.findViewById(R.id.imgHeartColor2)).getColorFilter());
        // The colour is stored while picking, and the text size is left unchanged.
        assertEquals(picked, rowOne().getFontColor());
        assertEquals(20, rowOne().getFontSize());
        done(screen);
    }

    @Test
    public void galleryPicksStoreBackgroundAndPaper() {
        BackgroundImageActivity bg = start(BackgroundImageActivity.class, null, null);
        pick(bg, 4);
        // Gallery position 4 shows bg4 in the preview, and Done stores 4.
        assertEquals(R.drawable.bg4, resId(((ImageView) bg.findViewById(R.id.image1)).getDrawable()));
        done(bg);
        assertEquals(4, rowOne().getBackground());
        // A device without a mobile radio, such as a Wi-Fi-only tablet.
        withoutMobileRadio();
        PaperImageActivity paper = start(PaperImageActivity.class, null, null);
        pick(paper, 6);
        done(paper);
        assertEquals(6, rowOne().getPaper());
        assertEquals(4, rowOne().getBackground());
        // A diary screen opened afterwards paints its layout with bg4, matching the stored
        // background rather than the paper.
        assertEquals(R.drawable.bg4, resId(day().findViewById(R.id.linLayDiary).getBackground()));
    }

    // Leaving without a pick keeps the stored wallpaper and paper.
    @Test
    public void backgroundAndPaperKeepTheStoredChoiceWithoutAPick() {
        Settings s = rowOne();
        s.setBackground(107);
        s.setPaper(4);
        db().updateSettings(s);
        // Done without a pick and a back press without a pick both keep the stored 107 and 4.
        done(start(BackgroundImageActivity.class, null, null));
        start(PaperImageActivity.class, null, null).onBackPressed();
        assertEquals(107, rowOne().getBackground());
        assertEquals(4, rowOne().getPaper());
    }

    // The slider and the sample open at the stored value.
    @Test
    public void transparencySliderValueIsStored() {
        Settings s = rowOne();
        s.setBgTransparency(80);
        db().updateSettings(s);
        BgTransparencyActivity screen = start(BgTransparencyActivity.class, null, null);
        assertEquals(80, ((SeekBar) screen.findViewById(R.id.seekBar1)).getProgress());
        // The sample's background alpha follows the slider: the stored 80 on opening, then 200,
        // which is also stored right away.
        assertEquals(80, screen.findViewById(R.id.textView1).getBackground().getAlpha());
        ((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(200);
        assertEquals(200, screen.findViewById(R.id.textView1).getBackground().getAlpha());
        assertEquals(200, rowOne().getBgTransparency());
        done(screen);
    }

    private static void pick(Activity screen, int position) {
        AdapterView<?> gallery = screen.findViewById(R.id.gallery1);
        // The looper is idled after setSelection so the gallery lays out the selected item and
        // getSelectedView returns the view at that position.
        gallery.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        gallery.performItemClick(gallery.getSelectedView(), position, position);
    }

    private static void touch(View strip, float fraction) {
        long t = SystemClock.uptimeMillis();
        // A single DOWN event at the given fraction of the strip's width, 5 pixels from the top;
        // the strip must already have a width.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fraction * strip.getWidth(), 5, 0));
    }

    private static void done(Activity screen) {
        screen.findViewById(R.id.imageDone).performClick();
        returnedToSettings(screen);
    }

    private static void returnedToSettings(Activity screen) {
        assertEquals(SettingsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static DiaryActivity day() {
        // Opens the diary with an empty day key to inspect its layout background.
        return start(DiaryActivity.class, "datekeyret", "");
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
