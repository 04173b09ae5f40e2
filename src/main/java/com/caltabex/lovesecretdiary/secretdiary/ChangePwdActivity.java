/*
 * Lets the user replace the diary password. checkPassword requires both fields to be filled and
 * equal. It then reads settings row 1, copies its columns into fields through loadSettings, writes
 * the row back with only the password changed, and opens DiaryActivity. The interstitial ad is
 * shown when loaded but delays neither the save nor the navigation.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

public class ChangePwdActivity extends BaseActivity {

    EditText choosePwdField, confirmPwdField;
    ImageButton submitButton;
    private InterstitialAd interstitialAd;
    private AdView adView;
    DiaryDbHelper dbHelper;
    /**
     * Mirror the columns of the Settings row so it can be rebuilt with only the password replaced;
     * password keeps the old value and is not written back.
     */
    int boot, fontColor, bgTransparency, fontSize, fontType, notification, notHour, notMin, background, paper, avatar;
    String password, nickname;
    Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_change_pwd);
        /**************************************************** Banner Ads ********************************************************/
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id)).build();
        adView.loadAd(adRequest);
        /*********************************************** Interstitial Ads *********************************************************/
        loadInterstitialAd();
        /*****************************************************************************************************************************/

        String s = "Change" + " " + "Your" + " " + "Password";
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        SpannableStringBuilder SS = new SpannableStringBuilder(s);
        SS.setSpan(new CustomTypefaceSpan("test", tf), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        choosePwdField = (EditText) findViewById(R.id.choosePwd);
        confirmPwdField = (EditText) findViewById(R.id.confirmPwd);
        // Both password fields use the bundled Adore font from assets.
        Typeface tb = Typeface.createFromAsset(getAssets(), "fonts/Adore.ttf");
        choosePwdField.setTypeface(tb);
        confirmPwdField.setTypeface(tb);
        submitButton = (ImageButton) findViewById(R.id.imgSubmit);
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Takes a View so it can serve as a click handler. Checks run in order — empty new password,
     * empty confirmation, then a mismatch — and each failure shows a toast and stops.
     */
    public void checkPassword(View view) {
        String newPassword, confirmPassword;
        newPassword = choosePwdField.getText().toString();
        confirmPassword = confirmPwdField.getText().toString();


        if (newPassword.equals("")) {
            Toast.makeText(this, "Enter new password", Toast.LENGTH_SHORT).show();
        } else if (confirmPassword.equals("")) {
            Toast.makeText(this, "Enter confirm password", Toast.LENGTH_SHORT).show();

        } else if (!confirmPassword.equals(newPassword)) {
            Toast.makeText(this, "Enter valid confirm password", Toast.LENGTH_SHORT).show();

        } else {

            // The ad is shown without waiting, and its listener only reloads a new ad, so the save
            // below runs right away.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                    }
                });
                interstitialAd.show();
            }
            dbHelper = new DiaryDbHelper(this.getApplicationContext());
            // Settings live in the row with id 1, which is both read and written under that id.
            settings = dbHelper.getSettings(1);
            loadSettings();

            // Always true here, since the mismatch case was handled by the branch above.
            if (newPassword.equals(confirmPassword)) {
                // Every setting except the password is written back unchanged from the values
                // loaded by loadSettings.
                dbHelper.updateSettings(new Settings(1, boot, newPassword, fontSize, fontType, fontColor, bgTransparency, notification, notHour, notMin, background, paper, nickname, avatar));
                Intent i = new Intent(this, DiaryActivity.class);
                // Passes an empty date key to DiaryActivity.
                i.putExtra("datekeyret", "");
                startActivity(i);
                finish();
                Toast.makeText(this, "Password change successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the fetched settings row into the fields; settings must be loaded from dbHelper
     * first.
     */
    public void loadSettings() {
        boot = settings.getBoot();
        password = settings.getPassword();
        fontSize = settings.getFontSize();
        fontType = settings.getFontType();
        fontColor = settings.getFontColor();
        bgTransparency = settings.getBgTransparency();
        notification = settings.getNotification();
        notHour = settings.getNotHour();
        notMin = settings.getNotMin();
        background = settings.getBackground();
        paper = settings.getPaper();
        nickname = settings.getNickname();
        avatar = settings.getAvatar();
    }

    /**
     * The ad, if ready, is shown, and the activity still goes back at once through
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                }
            });
            interstitialAd.show();
        }
        super.onBackPressed();
    }
}
