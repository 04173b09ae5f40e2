/*
 * Tests the month calendar. It checks that the page takes row 1's background, avatar, font and
 * colour, and that a mood icon is drawn on each day that has an entry. Taps, arrows and swipes
 * must open days or change the month. The helpers find a day's cell in the 6 by 7 grid and build
 * the day keys the same way the app does. The Back flow runs through ExitActivity, whose result
 * codes lead to nothing, to a store page, or to closing the month.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.support.exitpage.ExitActivity;
import com.caltabex.lovesecretdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.Settings;

import static com.caltabex.lovesecretdiary.secretdiary.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthlyViewActivityTest {

    /** The day key as the app builds it: month counted from 0. */
    private static String key(Calendar c, int day) {
        // For example, 10 March 2024 has Calendar.MONTH 2, so its key is 20240210. A 1-based month
        // would miss the stored row.
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH), day);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.calendar_title)).getText().toString();
    }

    /** The grid cell of the given day of the shown month. */
    private static View cell(Activity a, int day) {
        ViewGroup grid = a.findViewById(R.id.calendar_grid);
        // The grid holds 6 rows of 7 cells. Index i maps to row i / 7 and column i % 7. Only cells
        // with a tag can match, and the method returns null when no tagged cell shows the day.
        for (int i = 0; i < 42; i++) {
            TextView c = (TextView) ((ViewGroup) grid.getChildAt(i / 7)).getChildAt(i % 7);
            if (c.getTag() != null && c.getText().toString().equals("" + day)) {
                return c;
            }
        }
        return null;
    }

    private static int resId(Drawable d) {
        // A cell without a mood has no background. Returning 0 keeps the comparison from failing
        // on a null drawable.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, a move halfway, then up within 40 ms at a fixed y make one horizontal fling over
        // the cell.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    private static Intent exitPage(MonthlyViewActivity month) {
        month.onBackPressed();
        // The exit confirm's positive answer posts to the main looper, so idle() runs it before
        // the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exit = nextStarted(month);
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        return exit;
    }

    @Test
    public void monthShowsRowOneStyleAndMoodsAndOpensTheTappedDay() {
        Settings s = installed(1);
        s.setBackground(103);
        s.setAvatar(2);
        s.setFontType(3);
        s.setFontColor(0xff112233);
        db().updateSettings(s);
        Calendar now = Calendar.getInstance();
        // Mood 30 must show as zmile5 in the cell for day 10 of the current month.
        saveEntry(key(now, 10), 8, "t", "b", 30);
        MonthlyViewActivity month = start(MonthlyViewActivity.class, null, null);

        assertEquals(new SimpleDateFormat("LLLL yyyy").format(now.getTime()), title(month));
        assertEquals(R.drawable.bgn3, resId(month.findViewById(R.id.calendar1).getBackground()));
        assertEquals(R.drawable.avatar2a, resId(((ImageView) month.findViewById(R.id.imgYourAvatar)).getDrawable()));
        TextView name = month.findViewById(R.id.listEntryTitle);
        assertEquals(0xff112233, name.getCurrentTextColor());
        assertEquals("fonts/Benevolence.ttf", shadowOf(name.getTypeface()).getFontDescription().getFamilyName());
        // Day 11 has no entry, so its cell has no background.
        assertEquals(R.drawable.zmile5, resId(cell(month, 10).getBackground()));
        assertNull(cell(month, 11).getBackground());

        cell(month, 10).performClick();
        Intent day = nextStarted(month);
        assertEquals(DiaryActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(key(now, 10), day.getStringExtra("datekeyret"));
    }

    @Test
    public void arrowsAndSwipesChangeTheMonthAndItsMoodsAndKeys() {
        installed(1);
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        now.set(Calendar.DATE, 1);
        next.set(Calendar.DATE, 1);
        next.add(Calendar.MONTH, 1);
        // The entry is in the next month, so day 10 of the current month starts out without a
        // mood.
        saveEntry(key(next, 10), 8, "t", "b", 1);
        MonthlyViewActivity month = start(MonthlyViewActivity.class, null, null);
        assertNull(cell(month, 10).getBackground());
        SimpleDateFormat f = new SimpleDateFormat("LLLL yyyy");

        month.findViewById(R.id.calendar_next).performClick();
        assertEquals(f.format(next.getTime()), title(month));
        // On the month view, mood 1 is drawn with smile1.
        assertEquals(R.drawable.smile1, resId(cell(month, 10).getBackground()));
        cell(month, 10).performClick();
        assertEquals(key(next, 10), nextStarted(month).getStringExtra("datekeyret"));

        month.findViewById(R.id.calendar_prev).performClick();
        assertEquals(f.format(now.getTime()), title(month));
        // A swipe to the left, from x 40 to -300, moves a month forward. The swipe to the right
        // that follows moves back.
        swipe(cell(month, 10), 40, -300);
        assertEquals(f.format(next.getTime()), title(month));
        swipe(cell(month, 10), 0, 300);
        assertEquals(f.format(now.getTime()), title(month));
        // Neither swipe started the tapped day, so swipes must not count as cell clicks.
        assertNull(nextStarted(month));
    }

    @Test
    public void menuOpensDayListAndSettings() {
        installed(1);
        int[] items = {R.id.itemDay, R.id.itemList, R.id.settings};
        Class<?>[] screens = {DiaryActivity.class, ListEntryActivity.class, SettingsActivity.class};
        for (int i = 0; i < 3; i++) {
            MonthlyViewActivity month = start(MonthlyViewActivity.class, null, null);
            // Runs the options item through the window's panel. A true return means the page
            // handled the item.
            assertTrue(month.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, items[i], 0));
            Intent opened = nextStarted(month);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (i == 0) {
                // The day page is opened with an empty key, as the login page's Done button does.
                assertEquals("", opened.getStringExtra("datekeyret"));
            }
            assertTrue(month.isFinishing());
        }
    }

    @Test
    public void backOkOpensTheExitPageWhoseResultsRateOrLeave() {
        installed(1);
        MonthlyViewActivity month = start(MonthlyViewActivity.class, null, null);
        // A cancelled exit page leaves the month open and starts nothing.
        shadowOf(month).receiveResult(exitPage(month), Activity.RESULT_CANCELED, null);
        assertNull(nextStarted(month));
        assertFalse(month.isFinishing());

        // Result code 39999 opens this app's store page through a market link and keeps the month
        // open.
        shadowOf(month).receiveResult(exitPage(month), 39999, null);
        Intent store = nextStarted(month);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.caltabex.lovesecretdiary"), store.getData());
        assertFalse(month.isFinishing());

        // Result code 29999 closes the month.
        shadowOf(month).receiveResult(exitPage(month), 29999, null);
        assertTrue(month.isFinishing());
    }
}
