/*
 * Shows the rows from DiaryDbHelper.getRecentDiaries in a two-line list, with the date column on
 * top and titletxt below. DateBinder turns each stored day key into a readable date. A tap passes
 * that key to DiaryActivity as the "datekeyret" extra and finishes this screen. The cursor lives
 * as long as the screen and is closed in onDestroy; back goes to MonthlyViewActivity.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import java.util.Calendar;

import unnamed.DiaryDbHelper;
import unnamed.BaseActivity;

/**
 * The recent entries (date and title); a tap opens that day in DiaryActivity.
 */
public class ListEntryActivity extends BaseActivity {

    /**
     * This activity owns the cursor: the adapter reads it while the list is shown, and onDestroy
     * closes it.
     */
    Cursor entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.list_entry_title);
        setContentView(R.layout.activity_list_entry);

        entries = new DiaryDbHelper(getApplicationContext()).getRecentDiaries();
        // The two arrays pair "date" with text1 and "titletxt" with text2. The final 0 passes no
        // adapter flags.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, entries,
                new String[] { "date", "titletxt" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
        adapter.setViewBinder(new DateBinder());
        ListView list = (ListView) findViewById(R.id.list_entry_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new EntryClickListener());
    }

    /** Shows the day key (yyyy, month counted from 0, day) as a date. */
    class DateBinder implements SimpleCursorAdapter.ViewBinder {
        public boolean setViewValue(View view, Cursor cursor, int column) {
            // Returning false for any other column lets the adapter bind it as plain text.
            if (column != cursor.getColumnIndex("date")) {
                return false;
            }
            String key = cursor.getString(column);
            Calendar day = Calendar.getInstance();
            // The key is read as four-digit year, two-digit month and two-digit day. The month
            // goes to Calendar.set as it is, because it is already counted from 0: characters "01"
            // at positions 4-5 give February. The key needs at least eight digits.
            day.set(Integer.parseInt(key.substring(0, 4)), Integer.parseInt(key.substring(4, 6)), Integer.parseInt(key.substring(6, 8)));
            ((TextView) view).setText(DateFormat.format("EEEE, d MMMM yyyy", day));
            return true;
        }
    }

    class EntryClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item at a position is the adapter's cursor moved to that row, so its date column
            // gives the key.
            Cursor row = (Cursor) parent.getItemAtPosition(position);
            Intent diaryIntent = new Intent(ListEntryActivity.this, DiaryActivity.class);
            diaryIntent.putExtra("datekeyret", row.getString(row.getColumnIndex("date")));
            startActivity(diaryIntent);
            // Because this screen is finished, back from DiaryActivity does not return to this
            // list.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MonthlyViewActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed as the screen goes away, after the list no longer needs it.
        entries.close();
        super.onDestroy();
    }
}
