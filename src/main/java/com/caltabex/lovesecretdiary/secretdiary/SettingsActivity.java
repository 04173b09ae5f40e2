/*
 * Shows a grid of eighteen settings options and acts on each tap by its grid position: it opens
 * another screen, runs a database backup in place, or asks for confirmation before restoring. On
 * creation it loads a banner ad, which is hidden when neither mobile nor Wi-Fi is connected, and
 * preloads an interstitial ad. It also sets the action-bar title in an asset font and makes a
 * privacy-policy link open in a viewer. Back navigation goes to DiaryActivity with an empty date
 * key. If an interstitial has finished loading, it is shown first, and its close callback reloads
 * the ad and then does the same navigation.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import unnamed.BaseActivity;
import unnamed.SettingsAdapter;

public class SettingsActivity extends BaseActivity {


    GridView settingsGrid;
    TextView privacyLink;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * Grid labels, index-aligned with optionIcons and with the position checks in
     * OptionClickListener; adding or reordering an entry means changing all three together, e.g.
     * index 12 is the entry whose tap runs the backup branch.
     */
    String[] optionTitles = {
            "Customize your Profile",
            "NEW Wallpapers",
            "Text Size",
            "Text Font",
            "Text Color",
            "Change Background",
            "Change Paper",
            "Background Transparency",
            "Enable/Disable the Lock",
            "Change Password",
            "Password Backup",
            "Notifications",
            "Backup",
            "Restore",
            "Languages",
            "Rate the App",
            "Help",
            "About"
    };

    /**
     * Icon resources in the same order as optionTitles; both arrays hold 18 entries and are handed
     * to SettingsAdapter together, so their lengths must stay equal.
     */
    Integer[] optionIcons = {
            R.mipmap.ic_avatar,
            R.mipmap.ic_bgn,
            R.mipmap.ic_font_download_white_48dp,
            R.mipmap.ic_text_format_white_48dp,
            R.mipmap.ic_format_color_text_white_48dp,
            R.mipmap.ic_bg,
            R.mipmap.ic_paper,
            R.mipmap.ic_settings_brightness_white_48dp,
            R.mipmap.ic_vpn_key_white_48dp,
            R.mipmap.ic_lock_white_48dp,
            R.mipmap.ic_email_white_48dp,
            R.mipmap.ic_notifications_white_48dp,
            R.mipmap.ic_save_white_48dp,
            R.mipmap.ic_settings_backup_restore_white_48dp,
            R.mipmap.ic_en_flag,
            R.mipmap.ic_grade_white_48dp,
            R.mipmap.ic_help_white_48dp,
            R.mipmap.ic_info_white_48dp

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_settings);

        bannerAd = findViewById(R.id.adView);
        // The emulator and one device ID from resources are registered as test devices, so those
        // devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        bannerAd.loadAd(adRequest);
        // Visibility is decided once, from the connectivity state at creation time; nothing in
        // this class checks it again later.
        updateBannerVisibility();
        // Preloading lets onBackPressed check isLoaded() and show the ad without waiting for a
        // network round trip.
        loadInterstitialAd();

        privacyLink = findViewById(R.id.tv);
        Typeface myFont = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        SpannableStringBuilder SS = new SpannableStringBuilder("Settings");
        // The span covers the whole title, 0 to 8 characters, and SPAN_EXCLUSIVE_INCLUSIVE makes
        // text appended at the end inherit the font.
        SS.setSpan (new CustomTypefaceSpan("test", myFont), 0, "Settings".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        SettingsAdapter adapter = new SettingsAdapter(this, optionTitles, optionIcons);

        settingsGrid = findViewById(R.id.listSettings);

        settingsGrid.setAdapter(adapter);

        settingsGrid.setOnItemClickListener(new OptionClickListener());

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy address comes from a string resource and is opened with ACTION_VIEW,
                // so the system picks the app that handles it.
                Uri uri = Uri.parse(getResources().getString(R.string.privacy_policy));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });
    }

    /**
     * Builds a new InterstitialAd each call, replacing the field, and starts loading it. It runs
     * at creation and again after a shown ad closes, because an interstitial that has been shown
     * must be loaded again before it can be shown another time.
     */
    public void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * GONE, rather than INVISIBLE, removes the banner from layout when offline so it takes no
     * space.
     */
    public void updateBannerVisibility() {
        if (!isNetworkConnected()) {
            bannerAd.setVisibility(View.GONE);
        } else {
            bannerAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network info reports CONNECTED; no other
     * network type is queried.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or Wi-Fi radio return no info for that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Maps a tapped grid position to its action, following the index order of optionTitles.
     * Positions 0–7, 11 and 14 start their screen and finish this activity, so getting back here
     * depends on that screen starting SettingsActivity again, as TextColorActivity does. Positions
     * 8–10 and 15–17 leave this activity on the back stack, and 12 and 13 stay on this screen.
     */
    class OptionClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // These are separate ifs rather than else-if; only one can match a given position, and
            // a position outside 0–17 matches none and does nothing.
            if (position == 0) {
                startActivity(new Intent(SettingsActivity.this, AvatarActivity.class));
                finish();
            }

            if (position == 1) {
                startActivity(new Intent(SettingsActivity.this, WallpaperActivity.class));
                finish();
            }

            if (position == 2) {
                startActivity(new Intent(SettingsActivity.this, FontSizeActivity.class));
                finish();
            }

            if (position == 3) {
                startActivity(new Intent(SettingsActivity.this, FontActivity.class));
                finish();
            }

            if (position == 4) {
                startActivity(new Intent(SettingsActivity.this, TextColorActivity.class));
                finish();
            }

            if (position == 5) {
                startActivity(new Intent(SettingsActivity.this, BackgroundImageActivity.class));
                finish();
            }

            if (position == 6) {
                startActivity(new Intent(SettingsActivity.this, PaperImageActivity.class));
                finish();
            }

            if (position == 7) {
                startActivity(new Intent(SettingsActivity.this, BgTransparencyActivity.class));
                finish();
            }

            if (position == 8) {
                // The lock and password screens start without finish(), so pressing back in them
                // returns to this grid.
                startActivity(new Intent(SettingsActivity.this, DisablePwdActivity.class));
            }

            if (position == 9) {
                startActivity(new Intent(SettingsActivity.this, ChangePwdActivity.class));
            }

            if (position == 10) {
                startActivity(new Intent(SettingsActivity.this, BackupPwdEmailActivity.class));
            }

            if (position == 11) {
                startActivity(new Intent(SettingsActivity.this, NotificationActivity.class));
                finish();
            }

            if (position == 12) {
                // Backup copies SecretDiary.db from the app's database directory to
                // app_name/SecretDiary.db under external storage, overwriting any earlier copy. If
                // the storage is not writable or the database file does not exist yet, nothing
                // happens and no message appears. Any exception shows the error toast instead.
                try {
                    File sd = Environment.getExternalStorageDirectory();
                    if (sd.canWrite()) {
                        // The doubled slash only makes an empty path segment, which java.io.File
                        // normalizes away, giving app_name/SecretDiary.db relative to the storage
                        // root.
                        String backupDBPath = getResources().getString(R.string.app_name) + "//SecretDiary.db";
                        File currentDB = getDatabasePath("SecretDiary.db");
                        File backupDB = new File(sd, backupDBPath);

                        if (currentDB.exists()) {
                            // Creates the app_name folder on the first backup; opening the
                            // FileOutputStream would throw if the parent directory were missing.
                            backupDB.getParentFile().mkdirs();
                            FileChannel src = new FileInputStream(currentDB).getChannel();
                            FileChannel dst = new FileOutputStream(backupDB).getChannel();
                            // Copies the whole source in one transfer, starting at destination
                            // position 0. Opening FileOutputStream without append already
                            // truncated the old backup, so a smaller database leaves no leftover
                            // bytes at the end.
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();

                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.backup_txt), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.err_backup_txt), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            if (position == 13) {
                // This branch only asks for confirmation. The copy runs in RestoreClickListener
                // when the positive button is pressed, and the negative button only closes the
                // dialog.
                AlertDialog.Builder restoreAlert = new AlertDialog.Builder(SettingsActivity.this);
                restoreAlert.setTitle(getString(R.string.rest_title));
                restoreAlert.setMessage(getString(R.string.rest_mess)).setPositiveButton(getString(R.string.rest_ok), new RestoreClickListener()).setNegativeButton(getString(R.string.rest_ko), new CancelClickListener());
                restoreAlert.show();
            }
            if (position == 14) {
                startActivity(new Intent(SettingsActivity.this, LanguageActivity.class));
                finish();
            }
            if (position == 15) {
                // Opens the store listing for this app's own package name through ACTION_VIEW, so
                // the name always matches the installed build.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            if (position == 16) {
                startActivity(new Intent(SettingsActivity.this, HelpActivity.class));
            }
            if (position == 17) {
                startActivity(new Intent(SettingsActivity.this, com.caltabex.lovesecretdiary.secretdiary.About.class));
            }
        }

        /**
         * Copies the external backup over the live SecretDiary.db, the reverse of the backup
         * branch, using the same paths. It runs only when storage is writable and the live
         * database file exists. If the backup file is absent, FileInputStream throws and the
         * restore error toast is shown.
         */
        class RestoreClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    File sd = Environment.getExternalStorageDirectory();
                    if (sd.canWrite()) {
                        String backupDBPath = getResources().getString(R.string.app_name) + "//SecretDiary.db";
                        File currentDB = getDatabasePath("SecretDiary.db");
                        File backupDB = new File(sd, backupDBPath);
                        if (currentDB.exists()) {
                            FileChannel src = new FileInputStream(backupDB).getChannel();
                            FileChannel dst = new FileOutputStream(currentDB).getChannel();
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();

                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.restore_txt), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } catch (Exception e) {

                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.err_restore_txt), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }

        /**
         * The empty body is enough because an AlertDialog dismisses itself when any of its buttons
         * is pressed.
         */
        class CancelClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }
    }

    /**
     * Sends the user to DiaryActivity with an empty datekeyret extra instead of popping the back
     * stack. When an interstitial is ready, that navigation waits until the ad is closed.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {

            // The listener is attached right before show(), so its callback belongs to this back
            // press; it reloads the ad first so a later screen instance is not left without one.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent e = new Intent(SettingsActivity.this, DiaryActivity.class);
                    e.putExtra("datekeyret", "");
                    startActivity(e);
                    finish();
                }
            });
            interstitialAd.show();

        } else {

            Intent i = new Intent(this, DiaryActivity.class);
            i.putExtra("datekeyret", "");
            startActivity(i);
            finish();
        }
    }

}
