/*
 * Drives the painting screen for one fixed day through real touch events and dialog clicks, then
 * checks the result by rendering the drawing view into a bitmap. setUp starts the screen for DAY
 * and keeps its drawing view. The tests act on it only through stroke, choose and answer, and they
 * read it through pixel. The save test also reads the PNG written into the app-named folder under
 * external storage and checks that the next screen receives the day back.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.caltabex.lovesecretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterActivityTest {

    /**
     * Passed under "datekeypai" when the screen starts; the saved file name and the "datekeyret"
     * extra are both checked against it.
     */
    private static final String DAY = "20240215";
    private PainterActivity painter;
    private View drawing;

    @Before
    public void setUp() {
        AppHarness.installed(1);
        painter = AppHarness.start(PainterActivity.class, "datekeypai", DAY);
        drawing = painter.findViewById(R.id.drawing);
    }

    /** A finger stroke from (x0, y) to (x1, y). */
    private void stroke(int x0, int x1, int y) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The three events come at times 0, 1 and 2: DOWN at x0, then MOVE and UP at x1, all
            // on row y. So stroke(50, 150, 50) draws a horizontal line through (100, 50).
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], i == 0 ? x0 : x1, y, 0));
        }
    }

    private int pixel(int x, int y) {
        // A fresh bitmap of the whole view is rendered on each call, so the result includes every
        // stroke and clear made so far. The view must already have a non-zero size.
        Bitmap shot = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    /** Clicks a toolbar button, then a view of the dialog it opens. */
    private void choose(int button, int choice) {
        painter.findViewById(button).performClick();
        // Uses the latest dialog, so the toolbar button must have opened a dialog that contains
        // the choice view.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private void answer(int button, int which) {
        painter.findViewById(button).performClick();
        // which is a dialog button constant such as AlertDialog.BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper lets anything the click posted run before the test checks toasts,
        // files or pixels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strokeInTheChosenColourAndSizeIsSavedAsTheDaysPicture() throws Exception {
        // The palette view tagged with the opaque-blue colour string selects blue as the brush
        // colour.
        painter.getWindow().getDecorView().findViewWithTag("#FF0000FF").performClick();
        choose(R.id.draw_btn, R.id.large_brush);
        stroke(50, 150, 50);
        assertEquals(Color.BLUE, pixel(100, 50));
        // The large brush's line still covers the pixel 12 below the stroke's centre but not the
        // one 20 below. This bounds the brush's half-width between 12 and 20 pixels.
        assertEquals(Color.BLUE, pixel(100, 62));
        assertEquals(Color.WHITE, pixel(100, 70));

        File folder = new File(Environment.getExternalStorageDirectory(), painter.getString(R.string.app_name));
        // The folder is made here so this save does not depend on the screen creating it;
        // firstSaveMakesTheAppsFolder covers that case.
        folder.mkdirs();
        answer(R.id.save_btn, AlertDialog.BUTTON_POSITIVE);
        assertEquals(painter.getString(R.string.save_draw_a), ShadowToast.getTextOfLatestToast());
        // The saved name is the day key, an underscore, the app name and ".png", for example
        // "20240215_" followed by the app name.
        try (InputStream in = new FileInputStream(new File(folder, DAY + "_" + painter.getString(R.string.app_name) + ".png"))) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(Color.BLUE, saved.getPixel(100, 50));
            assertEquals(Color.WHITE, saved.getPixel(100, 70));
        }
        // After saving, the screen starts another one and hands the day back under "datekeyret".
        assertEquals(DAY, AppHarness.nextStarted(painter).getStringExtra("datekeyret"));
    }

    // On a fresh install the first save makes the app's folder.
    @Test
    public void firstSaveMakesTheAppsFolder() {
        // No stroke is drawn and no folder is created first, so the save itself has to create the
        // folder.
        answer(R.id.save_btn, AlertDialog.BUTTON_POSITIVE);
        assertEquals(painter.getString(R.string.save_draw_a), ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), painter.getString(R.string.app_name));
        assertTrue(new File(folder, DAY + "_" + painter.getString(R.string.app_name) + ".png").isFile());
    }

    @Test
    public void eraserClearsOpacityFadesAndNewClearsAfterItsDialog() {
        stroke(50, 150, 50);
        // Before any colour is picked, a stroke uses the screen's default brush colour, asserted
        // here as an exact ARGB value.
        assertEquals(0xFF660000, pixel(100, 50));
        choose(R.id.erase_btn, R.id.large_brush);
        // The erase stroke spans 40 to 160, wider than the drawn line, so it fully covers the
        // checked point.
        stroke(40, 160, 50);
        assertEquals(Color.WHITE, pixel(100, 50));

        choose(R.id.draw_btn, R.id.medium_brush);
        // The opacity dialog's seek bar is set to 50 and confirmed with opq_ok before the next
        // stroke.
        painter.findViewById(R.id.opacity_btn).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.opacity_seek)).setProgress(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.opq_ok).performClick();
        stroke(50, 150, 150);
        int faded = pixel(100, 150);
        // A partly transparent stroke blends with the white below it, so green lands strictly
        // between 100 and 150 and red stays above green. The hex string is the failure message.
        assertTrue(Integer.toHexString(faded), Color.green(faded) > 100 && Color.green(faded) < 150 && Color.red(faded) > Color.green(faded));

        // Cancelling New leaves the canvas as it was; confirming it clears the canvas to white.
        answer(R.id.new_btn, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(faded, pixel(100, 150));
        answer(R.id.new_btn, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, pixel(100, 150));
    }
}
