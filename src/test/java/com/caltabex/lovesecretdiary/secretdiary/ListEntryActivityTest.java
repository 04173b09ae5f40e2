/*
 * Tests the entry list: two saved rows must appear newest first, each with a long date and the
 * title. A tap on a row must open DiaryActivity with that row's key.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.caltabex.lovesecretdiary.secretdiary.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListEntryActivityTest {

    // Both saved entries are listed (newest first, date and title); a tap opens the tapped day.
    @Test
    public void listsEntriesAndTapOpensDay() {
        installed(1);
        saveEntry("20240215", 4, "First", "Body", 1);
        saveEntry("20240301", 6, "Second", "Body", 1);
        ListEntryActivity a = start(ListEntryActivity.class, null, null);
        // Lets the list's posted work on the main looper run so that both rows exist as children
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.list_entry_list);
        assertEquals(2, list.getChildCount());
        // Key 20240301 has month 03 counted from 0, so it reads as April. It is newer than
        // 20240215, which is why it comes first.
        assertEquals("Monday, 1 April 2024", text(list, 0, android.R.id.text1));
        assertEquals("Second", text(list, 0, android.R.id.text2));
        assertEquals("Friday, 15 March 2024", text(list, 1, android.R.id.text1));
        assertEquals("First", text(list, 1, android.R.id.text2));
        // Row 1 is the older entry, so the started day intent must carry 20240215.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent day = nextStarted(a);
        assertEquals(DiaryActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("20240215", day.getStringExtra("datekeyret"));
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
