/*
 * Screen for switching the daily reminder on or off and choosing its time, stored in settings row
 * 1. onCreate loads the row into fields and sets the picker and switch from them. Only then does
 * it attach the switch listener, so the initial setChecked calls do not fire it. The listeners
 * update alarmEnabledValue, hourValue and minuteValue. Leaving through goToDiary or back writes a
 * full row from those fields plus every other value unchanged, then opens SettingsActivity,
 * waiting for a ready interstitial to close first.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

public class NotificationActivity extends BaseActivity {
    private TextView pwdStatusText;
    private Switch switchPwd;
    private InterstitialAd interstitialAd;

    ImageButton submitButton;

    int hourValue;
    int minuteValue;
    int colorValue;
    int fontColor;

    /**
     * The notification value as loaded; alarmEnabledValue is the copy the switch changes and the
     * one that gets saved.
     */
    int alarmFlag;

    int boot;
    int bgTransparency;
    TimePicker timePicker;
    int background;
    int alarmEnabledValue;
    int paper;
    int avatarIdBackup;

    String nameValue;
    String passwordValue;
    int fontSize;
    int fontType;

    DiaryDbHelper dbHelper;
    Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        createAd();

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        String title = getString(R.string.title_actionbar);
        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        // EXCLUSIVE_INCLUSIVE over 0 to the title length applies the app bar font to every
        // character of the title.
        SS.setSpan (new CustomTypefaceSpan("test", tf), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        timePicker=(TimePicker)findViewById(R.id.timeNotification);
        submitButton=(ImageButton)findViewById(R.id.imgSubmit);

        dbHelper = new DiaryDbHelper(getApplicationContext());
        settings = dbHelper.getSettings(1);

        loadSettings();

        // The hour is in the 0-23 range the picker takes. Setting it before TimeChangedListener is
        // attached means the initial value fires no callback.
        timePicker.setCurrentHour(hourValue);
        timePicker.setCurrentMinute(minuteValue);

        timePicker.setOnTimeChangedListener(new TimeChangedListener());

        pwdStatusText = (TextView) findViewById(R.id.txtPwdStatus);
        switchPwd = (Switch) findViewById(R.id.switchPwd);

        // Only 1 and 0 are handled. Any other value leaves the switch and picker as the layout
        // defines them, and the status text below follows whatever the switch then shows.
        if(alarmFlag==1) {
            switchPwd.setChecked(true);
            timePicker.setVisibility(View.VISIBLE);
            colorValue = Color.WHITE;
            pwdStatusText.setTextColor(colorValue);
        }

        if(alarmFlag==0){
           switchPwd.setChecked(false);
            colorValue = 0xFFCDCDCD;
            pwdStatusText.setTextColor(colorValue);
            timePicker.setVisibility(View.INVISIBLE);
        }

        // Attached after the initial setChecked calls so they do not rewrite alarmEnabledValue,
        // hourValue or minuteValue.
        switchPwd.setOnCheckedChangeListener(new AlarmSwitchListener());

        if (switchPwd.isChecked()) {
            pwdStatusText.setText(getString(R.string.notEnable));
        }
        else {
            pwdStatusText.setText(getString(R.string.notDisable));
        }
    }

    /**
     * Builds a fresh interstitial with the test device id from resources and starts loading it. It
     * is called again after each ad closes, because an interstitial is shown only once.
     */
    public void createAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Turning the switch on copies the picker's current time, so that time is saved even if the
     * picker was never moved. Turning it off keeps the hour and minute, so they are saved
     * unchanged.
     */
    class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                colorValue = Color.WHITE;
                pwdStatusText.setTextColor(colorValue);
                pwdStatusText.setText(getString(R.string.notEnable));
                timePicker.setVisibility(View.VISIBLE);
                alarmEnabledValue =1;
                hourValue=timePicker.getCurrentHour();
                minuteValue=timePicker.getCurrentMinute();
            }
            else{
                colorValue = 0xFFCDCDCD;
                pwdStatusText.setTextColor(colorValue);
                pwdStatusText.setText(getString(R.string.notDisable));
                timePicker.setVisibility(View.INVISIBLE);
                alarmEnabledValue =0;
            }
        }
    }

    /**
     * Keeps hourValue and minuteValue in step with every picker change, whether or not the switch
     * is on.
     */
    class TimeChangedListener implements TimePicker.OnTimeChangedListener {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            hourValue=hourOfDay;
            minuteValue=minute;
        }
    }

// Store Settings
    public void goToDiary(View view){
        // With an ad loaded, saving and navigation move into onAdClosed and run only once the ad
        // is dismissed; otherwise they run at once. Both branches build the same row, so a new
        // column must be added to each.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    createAd();

                    // Values go in this order: id, boot, password, font size, font type, font
                    // color, transparency, notification, hour, minute, background, paper,
                    // nickname, avatar. Only notification, hour and minute can differ from what
                    // loadSettings read.
                    dbHelper.updateSettings(new Settings(1,
                            boot,
                            passwordValue,
                            fontSize,
                            fontType,
                            fontColor,
                            bgTransparency,
                            alarmEnabledValue,
                            hourValue,
                            minuteValue,
                            background,
                            paper,
                            nameValue,
                            avatarIdBackup));
                    Intent intent = new Intent(NotificationActivity.this,SettingsActivity.class);
                    intent.putExtra("datekeyret", "");
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();

        } else {
        dbHelper.updateSettings(new Settings(1,
                boot,
                passwordValue,
                fontSize,
                fontType,
                fontColor,
                bgTransparency,
                alarmEnabledValue,
                hourValue,
                minuteValue,
                background,
                paper,
                nameValue,
                avatarIdBackup));
        Intent intent = new Intent(NotificationActivity.this,SettingsActivity.class);
        intent.putExtra("datekeyret", "");
        startActivity(intent);
        finish();
        }
    }

    /**
     * Copies row 1 as read in onCreate into fields so a save can rebuild the whole row. It must
     * run before the picker and switch are set from these fields.
     */
    public void loadSettings(){
        boot            = settings.getBoot();
        passwordValue       = settings.getPassword();
        fontSize            = settings.getFontSize();
        fontType            = settings.getFontType();
        fontColor           = settings.getFontColor();
        bgTransparency      = settings.getBgTransparency();
        alarmFlag    = settings.getNotification();
        // keep the stored notification state unless the switch changes it
        alarmEnabledValue   = alarmFlag;
        hourValue           = settings.getNotHour();
        minuteValue         = settings.getNotMin();
        background          = settings.getBackground();
        paper               = settings.getPaper();
        nameValue           = settings.getNickname();
        avatarIdBackup      = settings.getAvatar();
    }


    @Override
    public void onBackPressed() {

        // Same save-and-return as goToDiary, including the wait for the ad to close. super is not
        // called, so this screen closes only through finish after SettingsActivity is opened.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    createAd();

                    dbHelper.updateSettings(new Settings(1,
                            boot,
                            passwordValue,
                            fontSize,
                            fontType,
                            fontColor,
                            bgTransparency,
                            alarmEnabledValue,
                            hourValue,
                            minuteValue,
                            background,
                            paper,
                            nameValue,
                            avatarIdBackup));
                    Intent intent = new Intent(NotificationActivity.this,SettingsActivity.class);
                    intent.putExtra("datekeyret", "");
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();

        } else {
            dbHelper.updateSettings(new Settings(1,
                    boot,
                    passwordValue,
                    fontSize,
                    fontType,
                    fontColor,
                    bgTransparency,
                    alarmEnabledValue,
                    hourValue,
                    minuteValue,
                    background,
                    paper,
                    nameValue,
                    avatarIdBackup));
            Intent intent = new Intent(NotificationActivity.this,SettingsActivity.class);
            intent.putExtra("datekeyret", "");
            startActivity(intent);
            finish();
        }

    }

}
