/*
 * Tests the password and reminder screens against settings row 1, which setUp fills with known and
 * mostly distinct values. Each test starts a screen, acts on its views and compares row(), which
 * joins every stored column with spaces, so a value written into the wrong column changes the
 * string. opened checks that the screen started the expected next screen and is finishing.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caltabex.lovesecretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.Settings;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PasswordReminderSettingsTest {

    @Before
    public void install() {
        AppHarness.installed(1);
        // With these values, row() reads "1 05387z 20 14 -1 155 1 18 30 103 4 Ann 7". Each test's
        // expected string differs from it only in the columns that screen should write.
        AppHarness.db().updateSettings(new Settings(1, 1, "05387z", 20, 14, -1, 155, 1, 18, 30, 103, 4, "Ann", 7));
    }

    /** Row 1 whole, so a screen that writes a column into another's place shows up. */
    private static String row() {
        // The getter order fixes each column's place: boot first, password second, and the
        // reminder flag, hour and minute seventh to ninth.
        Settings s = AppHarness.rowOne();
        return s.getBoot() + " " + s.getPassword() + " " + s.getFontSize() + " " + s.getFontType() + " " + s.getFontColor()
                + " " + s.getBgTransparency() + " " + s.getNotification() + " " + s.getNotHour() + " " + s.getNotMin()
                + " " + s.getBackground() + " " + s.getPaper() + " " + s.getNickname() + " " + s.getAvatar();
    }

    private static void opened(Activity from, Class<?> screen) {
        Intent next = AppHarness.nextStarted(from);
        // If nothing was started, getComponent is called on a null intent and the test fails
        // there.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    // Off stores boot 2 with the placeholder password; reopened, the switch is off and on stores boot 0.
    @Test
    public void lockSwitchStoresBootTwoThenZero() {
        DisablePwdActivity a = AppHarness.start(DisablePwdActivity.class, null, null);
        Switch lock = a.findViewById(R.id.switchPwd);
        assertTrue(lock.isChecked());
        // Turning the lock off stores boot 2, replaces the password with the placeholder shown and
        // leaves every other column alone.
        lock.performClick();
        assertEquals("2 NOPassword05387 20 14 -1 155 1 18 30 103 4 Ann 7", row());
        assertEquals("DISABLED", ShadowToast.getTextOfLatestToast());

        a = AppHarness.start(DisablePwdActivity.class, null, null);
        lock = a.findViewById(R.id.switchPwd);
        // On reopening, the screen reads boot 2 as off and shows the pwdDisable text. Switching
        // back on stores boot 0 and keeps the placeholder password.
        assertFalse(lock.isChecked());
        assertEquals(a.getString(R.string.pwdDisable), ((TextView) a.findViewById(R.id.txtPwdStatus)).getText().toString());
        lock.performClick();
        assertEquals("0 NOPassword05387 20 14 -1 155 1 18 30 103 4 Ann 7", row());
        a.findViewById(R.id.imgSubmit).performClick();
        opened(a, DiaryActivity.class);
    }

    // Empty or different fields give their toast and store nothing; two equal ones are stored.
    @Test
    public void changePasswordStoresOnlyTwoEqualOnes() {
        ChangePwdActivity a = AppHarness.start(ChangePwdActivity.class, null, null);
        EditText choose = a.findViewById(R.id.choosePwd);
        EditText confirm = a.findViewById(R.id.confirmPwd);
        View submit = a.findViewById(R.id.imgSubmit);
        // Each case holds the new text, the confirm text and the expected toast: empty new, empty
        // confirm, then two different passwords.
        String[][] bad = {{"", "rose", "Enter new password"}, {"rose", "", "Enter confirm password"},
                {"rose", "lily", "Enter valid confirm password"}};
        for (String[] b : bad) {
            choose.setText(b[0]);
            confirm.setText(b[1]);
            submit.performClick();
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("1 05387z 20 14 -1 155 1 18 30 103 4 Ann 7", row());
        // After all three rejected cases the row is unchanged and the screen has started nothing.
        assertNull(AppHarness.nextStarted(a));
        choose.setText("rose12");
        confirm.setText("rose12");
        submit.performClick();
        assertEquals("1 rose12 20 14 -1 155 1 18 30 103 4 Ann 7", row());
        assertEquals("Password change successfully", ShadowToast.getTextOfLatestToast());
        opened(a, DiaryActivity.class);
    }

    // The send chooser carries the stored password.
    @Test
    public void passwordBackupSendsTheStoredPassword() {
        BackupPwdEmailActivity a = AppHarness.start(BackupPwdEmailActivity.class, null, null);
        a.findViewById(R.id.show_dialog_btn).performClick();
        Intent chooser = AppHarness.nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in a chooser; its body is the pwd_msgw1 text, a space and the
        // stored password.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(a.getString(R.string.pwd_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(a.getString(R.string.pwd_msgw1) + " 05387z", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    // The picked time is stored; off hides the picker and stores 0; on again stores the time the picker shows.
    @Test
    public void reminderStoresSwitchAndTime() {
        NotificationActivity a = AppHarness.start(NotificationActivity.class, null, null);
        Switch on = a.findViewById(R.id.switchPwd);
        TimePicker time = a.findViewById(R.id.timeNotification);
        // Because the stored reminder flag is 1, the switch opens on and the picker shows the
        // stored 18:30.
        assertTrue(on.isChecked());
        assertEquals(18, time.getHour());
        assertEquals(30, time.getMinute());
        time.setHour(7);
        time.setMinute(45);
        a.findViewById(R.id.imgSubmit).performClick();
        // Submitting changes only the hour and minute columns, to 7 and 45.
        assertEquals("1 05387z 20 14 -1 155 1 7 45 103 4 Ann 7", row());
        opened(a, SettingsActivity.class);

        a = AppHarness.start(NotificationActivity.class, null, null);
        on = a.findViewById(R.id.switchPwd);
        // Switching off hides the picker. The back press then stores flag 0, keeps 7:45 and
        // returns to settings.
        on.performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.timeNotification).getVisibility());
        a.onBackPressed();
        assertEquals("1 05387z 20 14 -1 155 0 7 45 103 4 Ann 7", row());
        opened(a, SettingsActivity.class);

        a = AppHarness.start(NotificationActivity.class, null, null);
        on = a.findViewById(R.id.switchPwd);
        // On reopening, the switch is off. Switching on shows the picker at the stored 7:45, and
        // Submit stores flag 1 with that time.
        assertFalse(on.isChecked());
        on.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.timeNotification).getVisibility());
        assertEquals(7, ((TimePicker) a.findViewById(R.id.timeNotification)).getHour());
        a.findViewById(R.id.imgSubmit).performClick();
        assertEquals("1 05387z 20 14 -1 155 1 7 45 103 4 Ann 7", row());
    }
}
