/*
 * Tests the envelope page that mails the password. It checks that the subject and message boxes
 * come filled, that Send runs the card, flap and send animations before the page finishes, and
 * where the mail ends up. When the page is started normally the mail goes out as a started
 * ACTION_SEND intent. When it has a calling activity, the mail comes back as its RESULT_OK intent
 * instead.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.caltabex.lovesecretdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnvelopeActivityTest {
    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Types the address, taps Send and lets the card, flap and send animations run. */
    private static void send(EnvelopeActivity a) {
        ((EditText) a.findViewById(R.id.email_to_box)).setText("me@example.com");
        // Right after Send the flap container shows but the page is not yet finishing. The finish
        // only happens once the animations have run.
        a.findViewById(R.id.send_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.envelope_flap_container).getVisibility());
        assertFalse(a.isFinishing());
        // Moves the paused main looper's clock forward 5 seconds, which covers the whole animation
        // chain in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // openFlap shows flap_open; FlipAnimation swaps in flap_close half-way
        assertEquals(View.GONE, a.findViewById(R.id.flap_open).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.flap_close).getVisibility());
        assertTrue(a.isFinishing());
    }

    private static void assertMail(Activity a, Intent mail) {
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"me@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(a.getString(R.string.pwd_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The message carries the password stored after installed(1).
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("05387z"));
    }

    @Test
    public void showsPasswordMailAndSendsItAfterTheAnimation() {
        AppHarness.installed(1);
        EnvelopeActivity a = AppHarness.start(EnvelopeActivity.class, null, null);
        assertEquals(a.getString(R.string.pwd_title), text(a, R.id.email_subject_box));
        assertTrue(text(a, R.id.email_msg_box).contains("05387z"));
        send(a);
        assertMail(a, AppHarness.nextStarted(a));
    }

    @Test
    public void startedForResultReturnsTheMail() {
        AppHarness.installed(1);
        EnvelopeActivity a = AppHarness.start(EnvelopeActivity.class, null, null);
        // Setting a calling activity makes the page look as if it had been started for a result.
        // That switches it from starting the mail to returning it.
        shadowOf(a).setCallingActivity(new ComponentName(a, SettingsActivity.class));
        send(a);
        // No activity is started in this case; the mail comes back through the result intent
        // instead.
        assertNull(AppHarness.nextStarted(a));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertMail(a, shadowOf(a).getResultIntent());
    }
}
