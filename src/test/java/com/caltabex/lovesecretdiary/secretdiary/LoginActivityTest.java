/*
 * Tests the login page in its modes. A first run shows the notice and the choose-password form. A
 * set password shows the unlock form. With installed(2) only the Done button shows. The tests also
 * cover the exit confirm on Back and the daily reminder alarm with the notification it posts.
 * Dialog answers are posted to the main looper, so answer() idles it after each click.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.caltabex.lovesecretdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import unnamed.Settings;

import static com.caltabex.lovesecretdiary.secretdiary.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunWritesRowOneAndStoresTheChosenPassword() {
        // No installed() call here, so the page meets an empty app. It shows the notice, creates
        // the app folder in external storage and leaves boot at 0.
        LoginActivity login = start(LoginActivity.class, null, null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.cookielaw_text), shadowOf(notice).getMessage().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name)).isDirectory());
        assertEquals(0, rowOne().getBoot());

        // Each row gives a new password, a confirm password and the toast the page must show. For
        // every one of these, boot must stay 0 and the password must stay the one row 1 started
        // with.
        String[][] refused = {{"", "", "Please enter your new password!!!"}, {"abc", "", "Please enter your confirm password!!!"},
                {"abc", "abd", "Please check confirm password!!!"}};
        for (String[] r : refused) {
            type(login, R.id.choosePwd, r[0]);
            type(login, R.id.confirmPwd, r[1]);
            login.findViewById(R.id.imgSubmit).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            assertEquals(0, rowOne().getBoot());
            assertEquals("05387z", rowOne().getPassword());
            assertNull(nextStarted(login));
        }

        // The choose field still holds "abc" from the last refused try, so only the confirm needs
        // typing for the pair to match.
        type(login, R.id.confirmPwd, "abc");
        login.findViewById(R.id.imgSubmit).performClick();
        assertEquals(1, rowOne().getBoot());
        assertEquals("abc", rowOne().getPassword());
        assertEquals(MonthlyViewActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The notice stays open behind the finished page. Its neutral button stores isFirstRun as
        // false in localPreferences.
        answer(notice, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
    }

    // A notice closed with Back counts as answered, so the next start keeps row 1.
    @Test
    public void noticeClosedWithBackIsNotShownAgainAndTheChosenPasswordStays() {
        LoginActivity login = start(LoginActivity.class, null, null);
        // Cancel stands for Back on the notice. Idling runs its listener before the password is
        // chosen.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.choosePwd, "abc");
        type(login, R.id.confirmPwd, "abc");
        login.findViewById(R.id.imgSubmit).performClick();
        // Clears the recorded dialogs so the check after the second start can only see a notice
        // that this start opened.
        ShadowAlertDialog.reset();

        start(LoginActivity.class, null, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, rowOne().getBoot());
        assertEquals("abc", rowOne().getPassword());
    }

    @Test
    public void unlockOpensTheMonthOnlyWithTheRightPassword() {
        installed(1);
        LoginActivity login = start(LoginActivity.class, null, null);
        // With a password already set, no notice dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An empty field and a near miss of the stored password each get their own toast and leave
        // the page open.
        String[][] tries = {{"", "Please enter your password!!!"}, {"05387", "Please enter correct password!!!"}};
        for (String[] t : tries) {
            type(login, R.id.txtPwd, t[0]);
            login.findViewById(R.id.imgUnlock).performClick();
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(login));
            assertFalse(login.isFinishing());
        }
        type(login, R.id.txtPwd, "05387z");
        login.findViewById(R.id.imgUnlock).performClick();
        assertEquals(MonthlyViewActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void lockOffShowsOnlyDoneWhichOpensTheDay() {
        installed(2);
        LoginActivity login = start(LoginActivity.class, null, null);
        // In this mode none of the password fields or their buttons may be visible.
        for (int id : new int[]{R.id.imgSubmit, R.id.imgUnlock, R.id.txtPwd, R.id.choosePwd, R.id.confirmPwd})
            assertNotEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        View done = login.findViewById(R.id.imageDone);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        Intent day = nextStarted(login);
        assertEquals(DiaryActivity.class.getName(), day.getComponent().getClassName());
        // Done opens the day page with an empty key.
        assertEquals("", day.getStringExtra("datekeyret"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void backAsksAndOkClosesTheApp() {
        installed(1);
        LoginActivity login = start(LoginActivity.class, null, null);
        login.onBackPressed();
        // The negative answer must only close the dialog. The page must stay open.
        answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(login.isFinishing());
        login.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.exit_mess), shadowOf(exit).getMessage().toString());
        answer(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void reminderAlarmPostsANotificationThatOpensLogin() throws Exception {
        installed(1);
        LoginActivity login = start(LoginActivity.class, null, null);
        // The page schedules the reminder when it starts. The test reads the next alarm, which
        // must be due at 18:00 and repeat every day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) login.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isBroadcastIntent());
        assertEquals(AlarmReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());

        // Fires the alarm's broadcast by hand. Idling lets AlarmReceiver run and post its
        // notification, here with id 0.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app().getString(R.string.custom_notification), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowPendingIntent open = shadowOf(posted.contentIntent);
        assertTrue(open.isActivityIntent());
        assertEquals(LoginActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
    }

    // A reminder hour already past today is first due tomorrow, not at once.
    @Test
    public void reminderHourAlreadyPastIsFirstDueTomorrow() {
        // Reminder hour 0 has always passed by the time the test runs. So a first trigger later
        // than now shows the alarm was moved to tomorrow and not fired at once.
        Settings s = installed(1);
        s.setNotHour(0);
        db().updateSettings(s);
        LoginActivity login = start(LoginActivity.class, null, null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) login.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }
}
