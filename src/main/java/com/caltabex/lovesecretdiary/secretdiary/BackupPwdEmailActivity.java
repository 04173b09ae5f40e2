/*
 * Helps the user back up the diary password by opening a chooser of mail apps with a message that
 * contains the stored password. onCreate fetches settings row 1, copies it into fields and wires
 * the button. On a click the handler rereads the fields, builds the subject and body from string
 * resources, and launches the chooser. If an interstitial ad has loaded, it is shown on the click
 * and on the back key. In both cases the ad's close callback only loads the next ad, and nothing
 * waits for it. The banner ad is loaded here without any connectivity check.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

public class BackupPwdEmailActivity extends BaseActivity {
    /**
     * Rebuilt on every click, so the initial empty values are never sent.
     */
    String mailSubject = "";
    String supportEmail = "diary.help@mail.example";
    String mailBody = "";
    Button showDialogButton;
    int paper;
    DiaryDbHelper settingsStore;
    Settings settingsRecord;
    /**
     * Column slots of settings row 1, filled by loadSettings.
     */
    int boot,fontSize,fontType,fontColor,avatar,bgTransparency,background,notMin,notHour,notification;
    String nickname,password;
    private InterstitialAd interstitialAd;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_backup_pwd_email);
        adView = (AdView)this.findViewById(R.id.adView);
        // The emulator and the device id from resources are registered as test devices for the
        // banner.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getResources().getString(R.string.test_device_id)).build();
        adView.loadAd(adRequest);
        loadInterstitialAd();
        //Setting the app bar title
        Typeface tf2 = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        SpannableStringBuilder SS = new SpannableStringBuilder("Backup Your Password");
        SS.setSpan (new CustomTypefaceSpan("test", tf2), 0, "Backup Your Password".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        settingsStore = new DiaryDbHelper(getApplicationContext());
        // Row 1 is the settings record; loadSettings reads from this object, so it must be fetched
        // first.
        settingsRecord = settingsStore.getSettings(1);
        loadSettings();

        // Capture our button from layout to open the mail intent
        showDialogButton = (Button)findViewById(R.id.show_dialog_btn);

        // Register the onClick listener
        showDialogButton.setOnClickListener(new SendEmailClickListener());
    }
    /**
     * Replaces interstitialAd with a new instance and starts its load. The close listener calls it
     * again so the next show has a fresh ad.
     */
    public void loadInterstitialAd()
    {
        //Interstitial Ad Integration
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.full));

        AdRequest adRequestFullPage = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();

        interstitialAd.loadAd(adRequestFullPage);
    }
    /**
     * Reads from settingsRecord, the object fetched once in onCreate, so calling it again
     * refreshes the fields from memory without querying the database.
     */
    public void loadSettings()
    {
        //Reading the stored settings into the fields
        boot=settingsRecord.getBoot();
        password =settingsRecord.getPassword();
        fontSize=settingsRecord.getFontSize();
        fontType=settingsRecord.getFontType();
        fontColor=settingsRecord.getFontColor();
        bgTransparency=settingsRecord.getBgTransparency();
        notification=settingsRecord.getNotification();
        notHour=settingsRecord.getNotHour();
        notMin=settingsRecord.getNotMin();
        background=settingsRecord.getBackground();
        paper=settingsRecord.getPaper();
        nickname=settingsRecord.getNickname();
        avatar=settingsRecord.getAvatar();
    }
    class SendEmailClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Show Ad
            if(interstitialAd.isLoaded())
            {
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                    }
                });
                interstitialAd.show();
            }
            loadSettings();
            mailSubject=""+getString(R.string.pwd_title);
            // The body is the pwd_msgw1 text, a space, then the password, so a stored password
            // "abc" ends the message with " abc".
            mailBody=""+getString(R.string.pwd_msgw1)+" "+password;
            // Each array holds a single empty string, so no recipient address is filled in.
            String[] TO = {""};
            String[] CC = {""};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/html; charset=utf-8");

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, CC);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailBody);
            // finish runs only when the chooser starts. If no activity can handle the intent, the
            // toast is shown and this screen stays open.
            try {
                // the user can choose the email client
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                finish();

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(BackupPwdEmailActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Show Ad
        if(interstitialAd.isLoaded())
        {
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                }
            });
            interstitialAd.show();
        }
        // The default back handling runs straight after show(), so the screen closes without
        // waiting for the ad to be dismissed.
        super.onBackPressed();
    }
}
