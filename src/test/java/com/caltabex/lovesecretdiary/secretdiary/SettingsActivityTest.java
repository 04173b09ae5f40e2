/*
 * Tests the settings grid and the screens it leads to, checking each step by the intent started
 * next, toasts, dialogs and database state. tap builds a grid row's view from the adapter and
 * clicks it. answer clicks a dialog button and idles the main looper so that posted work has run.
 * Only the backup test installs data first.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static void tap(GridView grid, int p) {
        // The row view is built with getView rather than taken from the laid-out grid; the click
        // passes the position as both position and id.
        grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Each of the 18 rows opens its screen; Backup opens none, Restore its dialog.
    @Test
    public void eachRowOpensItsScreen() {
        SettingsActivity s = AppHarness.start(SettingsActivity.class, null, null);
        GridView grid = s.findViewById(R.id.listSettings);
        assertEquals(18, grid.getCount());
        // The expected screen for each grid position. Null marks rows that start no screen class:
        // 12 (Backup), 13 (Restore, which opens a dialog) and 15 (a link handled below).
        Class<?>[] screens = {AvatarActivity.class, WallpaperActivity.class, FontSizeActivity.class, FontActivity.class,
                TextColorActivity.class, BackgroundImageActivity.class, PaperImageActivity.class, BgTransparencyActivity.class,
                DisablePwdActivity.class, ChangePwdActivity.class, BackupPwdEmailActivity.class, NotificationActivity.class,
                null, null, LanguageActivity.class, null, HelpActivity.class, About.class};
        for (int p = 0; p < 18; p++) {
            tap(grid, p);
            Intent next = AppHarness.nextStarted(s);
            if (screens[p] != null) {
                assertEquals(screens[p].getName(), next.getComponent().getClassName());
            } else if (p == 15) {
                assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.caltabex.lovesecretdiary"), next.getData());
            } else {
                // Rows 12 and 13 start nothing. Row 13's dialog stays the latest dialog and is
                // still showing when checked after the loop.
                assertNull(next);
            }
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A fresh screen is used, so the grid taps above do not affect the privacy link or
        // back-press checks.
        s = AppHarness.start(SettingsActivity.class, null, null);
        s.findViewById(R.id.tv).performClick();
        assertEquals(Uri.parse(s.getString(R.string.privacy_policy)), AppHarness.nextStarted(s).getData());
        // Back opens the diary with an empty "datekeyret" and finishes the settings screen.
        s.onBackPressed();
        Intent day = AppHarness.nextStarted(s);
        assertEquals(DiaryActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("", day.getStringExtra("datekeyret"));
        assertTrue(s.isFinishing());
    }

    // Backup copies the database out, making the app folder when it is missing; Restore (after Cancel changes nothing) brings a deleted entry back.
    @Test
    public void restoreBringsBackAnEntryDeletedAfterTheBackup() {
        AppHarness.installed(1);
        AppHarness.saveEntry("20240215", 8, "Kept", "in the backup", 3);
        SettingsActivity s = AppHarness.start(SettingsActivity.class, null, null);
        File folder = new File(Environment.getExternalStorageDirectory(), s.getString(R.string.app_name));
        GridView grid = s.findViewById(R.id.listSettings);
        // Backup writes SecretDiary.db into the app folder. The test never creates that folder, so
        // the backup must create it.
        tap(grid, 12);
        assertEquals(s.getString(R.string.backup_txt), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "SecretDiary.db").length() > 0);

        // The entry is deleted after the backup, so only a restore can bring it back.
        AppHarness.db().deleteDiary(AppHarness.db().getDiary("20240215"));
        tap(grid, 13);
        // Cancelling Restore leaves the deletion in place, so the day's count stays 0.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, AppHarness.db().countDiaryOnDate("20240215"));
        tap(grid, 13);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(s.getString(R.string.restore_txt), ShadowToast.getTextOfLatestToast());
        assertEquals("Kept", AppHarness.db().getDiary("20240215").getTitle());
    }

    // The language list shows and a tap returns to settings; Help mails the typed text; About's links.
    @Test
    public void languageHelpAndAboutScreens() {
        LanguageActivity lang = AppHarness.start(LanguageActivity.class, null, null);
        ListView list = lang.findViewById(R.id.language_list);
        assertEquals("English", ((TextView) list.getChildAt(0).findViewById(R.id.txt1Settings)).getText().toString());
        // Tapping the first language returns to settings and finishes the list screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(SettingsActivity.class.getName(), AppHarness.nextStarted(lang).getComponent().getClassName());
        assertTrue(lang.isFinishing());

        HelpActivity help = AppHarness.start(HelpActivity.class, null, null);
        ((EditText) help.findViewById(R.id.txtMail)).setText("Dear diary team");
        help.findViewById(R.id.sendEmail).performClick();
        Intent chooser = AppHarness.nextStarted(help);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Dear diary team", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The typed text becomes the mail body, and the single recipient is the email_data string.
        assertArrayEquals(new String[]{help.getString(R.string.email_data)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        About about = AppHarness.start(About.class, null, null);
        // Both About texts open the same more_app link with a view intent.
        for (int id : new int[]{R.id.textCompany, R.id.textUrl}) {
            about.findViewById(id).performClick();
            Intent link = AppHarness.nextStarted(about);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(Uri.parse(about.getString(R.string.more_app)), link.getData());
        }
    }
}
