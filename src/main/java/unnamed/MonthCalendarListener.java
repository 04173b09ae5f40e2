package unnamed;

import android.view.View;

import java.util.Date;

/** Hears MonthCalendarFragment: a tap on a day of the shown month, and the view being made. */
public abstract class MonthCalendarListener {

    public abstract void onDateSelected(Date date, View view);

    public void onCalendarViewCreated() {
    }
}
