/*
 * Shows one month as a title, previous and next buttons, a row of weekday names and a 6x7 grid of
 * day cells built in code. onCreate reads month, year and start day from the arguments.
 * onCreateView builds the views and calls refreshView, and changeMonth moves the month and
 * redraws. Backgrounds given to setDateDrawable are kept by day key and put on cells at the next
 * refreshView. A listener is needed before a day is tapped, since the tap handler calls it
 * directly.
 */
package unnamed;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;
import com.caltabex.lovesecretdiary.caldroid.SquareTextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * One month: title, arrows (and a swipe) to the months around it, weekday names and a grid of days.
 * Arguments: month (1-12), year, startDayOfWeek, enableSwipe, sixWeeksInCalendar.
 */
public class MonthCalendarFragment extends Fragment {

    /**
     * Calendar numbers weekdays from 1 (Sunday) to 7, and the start day uses the same scale.
     */
    public static final int DEFAULT_START_DAY = Calendar.SUNDAY;

    /**
     * Keyed by key(c), so drawables stay across month changes and are used whenever that day is on
     * screen, including the faded days of neighbouring months.
     */
    private final HashMap<Integer, Drawable> drawables = new HashMap<>();
    /**
     * 42 cells are 6 rows of 7, enough for any month after the leading days of the previous month.
     */
    private final SquareTextView[] cells = new SquareTextView[42];
    private MonthCalendarListener listener;
    private TextView title;
    private LinearLayout grid;
    private int month;
    private int year;
    private int startDay;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        month = getArguments().getInt("month");
        year = getArguments().getInt("year");
        // month is held as 1-12, while Calendar counts months 0-11, so refreshView subtracts 1.
        startDay = getArguments().getInt("startDayOfWeek", DEFAULT_START_DAY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(R.layout.month_calendar, container, false);
        title = (TextView) v.findViewById(R.id.calendar_title);
        grid = (LinearLayout) v.findViewById(R.id.calendar_grid);
        v.findViewById(R.id.calendar_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                changeMonth(-1);
            }
        });
        v.findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                changeMonth(1);
            }
        });
        final GestureDetector swipe = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Only mostly horizontal flings count; a fling to the left (negative vx) moves one
                // month forward.
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                changeMonth(vx < 0 ? 1 : -1);
                return true;
            }
        });
        boolean swipeOn = getArguments().getBoolean("enableSwipe");
        // Only days of the shown month carry their date, so only they answer a tap.
        View.OnClickListener tap = new View.OnClickListener() {
            @Override
            public void onClick(View c) {
                if (c.getTag() != null) {
                    listener.onDateSelected((Date) c.getTag(), c);
                }
            }
        };
        View.OnTouchListener touch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View c, MotionEvent e) {
                swipe.onTouchEvent(e);
                // Returns false so the cell still gets its click; the detector only watches the
                // events.
                return false;
            }
        };
        // getShortWeekdays is indexed by Calendar's weekday numbers 1-7, and index 0 is empty.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout head = (LinearLayout) v.findViewById(R.id.calendar_weekdays);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getActivity());
            name.setGravity(Gravity.CENTER);
            // The formula wraps back into 1-7. For example, with startDay 2 (Monday), i=6 gives
            // (1+6)%7+1 = 1, so Sunday comes last.
            name.setText(names[(startDay - 1 + i) % 7 + 1]);
            head.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(getActivity());
            for (int i = 0; i < 7; i++) {
                SquareTextView cell = new SquareTextView(getActivity());
                cells[r * 7 + i] = cell;
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(tap);
                // Cells get the touch listener only when enableSwipe is set. Without it, flings on
                // the cells do nothing, but the arrows still work.
                if (swipeOn) {
                    cell.setOnTouchListener(touch);
                }
                row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            grid.addView(row);
        }
        // refreshView uses title, grid and cells, so it can only run once they have been built.
        refreshView();
        if (listener != null) {
            listener.onCalendarViewCreated();
        }
        return v;
    }

    private void changeMonth(int step) {
        // Counts months from year 0 so that a step can cross a year. For example, year 5, month
        // 12, step +1 gives 5*12+11+1 = 72, which becomes year 6, month 1.
        int m = year * 12 + month - 1 + step;
        year = m / 12;
        month = m % 12 + 1;
        refreshView();
    }

    private static int key(Calendar c) {
        // Month here is 0-11. Since month and date are both below 100, each day gets its own key.
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DATE);
    }

    public void refreshView() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day, so each cell's tag is the start of its day.
        c.clear();
        c.set(year, month - 1, 1);
        title.setText(new SimpleDateFormat("LLLL yyyy").format(c.getTime()));
        // Counts the cells for days of the previous month. For example, if the 1st is a Wednesday
        // (4) and startDay is Sunday (1), then (4-1+7)%7 = 3 leading cells.
        int skip = (c.get(Calendar.DAY_OF_WEEK) - startDay + 7) % 7;
        int used = skip + c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Steps back to the first cell's date, so the loop walks 42 days in a row.
        c.add(Calendar.DATE, -skip);
        // Cleared first: a drawable moving to another cell must not lose its callback afterwards.
        for (SquareTextView cell : cells) {
            cell.setBackground(null);
        }
        for (SquareTextView cell : cells) {
            // Days from neighbouring months are shown faded and get no date tag, so a tap on them
            // does nothing.
            boolean shown = c.get(Calendar.MONTH) == month - 1;
            cell.setText(String.valueOf(c.get(Calendar.DATE)));
            cell.setTag(shown ? c.getTime() : null);
            cell.setAlpha(shown ? 1 : .4f);
            cell.setBackground(drawables.get(key(c)));
            c.add(Calendar.DATE, 1);
        }
        for (int r = 0; r < 6; r++) {
            // A row shows when sixWeeksInCalendar is set or the row starts before used. For
            // example, with used 31, row 4 (28) shows and row 5 (35) is hidden.
            grid.getChildAt(r).setVisibility(getArguments().getBoolean("sixWeeksInCalendar") || r * 7 < used ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only stores the drawable; the cell shows it after the next refreshView.
     */
    public void setDateDrawable(Drawable drawable, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        drawables.put(key(c), drawable);
    }

    public TextView getMonthTitle() {
        return title;
    }

    /**
     * Returns 1-12 as held here, not Calendar's 0-11.
     */
    public int getMonth() {
        return month;
    }

    public void setCalendarListener(MonthCalendarListener listener) {
        this.listener = listener;
    }
}
