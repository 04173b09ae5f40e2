/*
 * Tests the mood picker. tap starts it for a day key under "datekey", checks the drawable at one
 * grid position, clicks it and returns the intent started next. The stored smile code is the
 * position plus one, so 25 gives 26 and 55 gives 56.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Intent;
import android.widget.GridView;

import com.caltabex.lovesecretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DiaryEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmileActivityTest {

    @Before
    public void setUp() {
        AppHarness.installed(1);
    }

    /** Taps the mood shown at position p and answers the day page the screen goes back to. */
    private Intent tap(String key, int p, int shownMood) {
        SmileActivity smile = AppHarness.start(SmileActivity.class, "datekey", key);
        GridView grid = smile.findViewById(R.id.gridview);
        // The cell is built from the adapter and clicked with its position as both position and
        // id.
        android.widget.ImageView mood = (android.widget.ImageView) grid.getAdapter().getView(p, null, grid);
        assertEquals(shownMood, shadowOf(mood.getDrawable()).getCreatedFromResId());
        grid.performItemClick(mood, p, p);
        assertTrue(smile.isFinishing());
        return AppHarness.nextStarted(smile);
    }

    @Test
    public void tapOnMoodStoresItsCodeInANewRowAndReturnsToTheDay() {
        // A day with no entry gets a new row holding smile 26 and rate 10, and the picker returns
        // to that day.
        Intent day = tap("20240215", 25, R.drawable.zmile1);
        assertEquals(DiaryActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("20240215", day.getStringExtra("datekeyret"));
        DiaryEntry row = AppHarness.db().getDiary("20240215");
        assertEquals(26, row.getSmile());
        assertEquals(10, row.getRate());
    }

    @Test
    public void moodOnADayWithAnEntryKeepsItsOtherFields() {
        // The existing entry has rate 7, a title and a body. Picking a mood must change only its
        // smile.
        AppHarness.saveEntry("20240216", 7, "Title", "Body", 3);
        tap("20240216", 55, R.drawable.zmile31);
        DiaryEntry row = AppHarness.db().getDiary("20240216");
        assertEquals(56, row.getSmile());
        assertEquals(7, row.getRate());
        assertEquals("Title", row.getTitle());
        assertEquals("Body", row.getBody());
    }
}
