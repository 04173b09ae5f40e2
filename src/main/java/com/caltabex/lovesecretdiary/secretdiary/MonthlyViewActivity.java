/*
 * Shows the diary's month calendar screen, themed from the stored settings, with a smiley on each
 * day that has an entry. onCreate fetches settings row 1 through DiaryDbHelper, copies it into
 * fields with loadSettings, and derives the font asset path with loadFontPath. It then uses those
 * fields to pick the background, avatar and fonts, and adds a MonthCalendarFragment for the
 * current month. The CalendarEventsListener attached to that fragment draws smileys read from the
 * database once the calendar view exists, and opens DiaryActivity with a date key when a day is
 * tapped. Menu items and the back button may show an interstitial ad first and continue after it
 * closes; exiting goes through a confirmation dialog and ExitActivity, whose result code either
 * closes the task or opens the store listing.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.support.exitpage.ExitActivity;
import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Calendar;
import java.util.Date;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.MonthCalendarFragment;
import unnamed.MonthCalendarListener;
import unnamed.Settings;

/**
 * The state is shared through fields. The settings fields are filled once in onCreate, and the
 * inner listeners read fontPath, dbHelper and interstitialAd from the enclosing instance, so those
 * fields must be set before the calendar view is created or a menu item is pressed.
 */
public class MonthlyViewActivity extends BaseActivity {

    // --------key-------- //
    private static final int EXIT_KEY = 19999;
    /**
     * Result code expected back from ExitActivity under request code EXIT_KEY; onActivityResult
     * answers it by finishing the whole task.
     */
    private static final int RESULT_EXIT = 29999;
    /**
     * Result code expected back from ExitActivity under request code EXIT_KEY; onActivityResult
     * answers it by opening the app's store page.
     */
    private static final int RESULT_RATE = 39999;

    /**
     * Asset path relative to the assets folder, set by loadFontPath. When fontIndex is outside 0
     * to 20 it keeps its earlier value, which is null until a matching index is seen.
     */
    String fontPath;
    /**
     * Built at the end of onCreate. onStart connects it and onStop disconnects it, so it is only
     * connected while the activity is started.
     */
    private GoogleApiClient apiClient;
    /**
     * Banner ad from the layout. It is loaded in onCreate, and updateAdVisibility then sets its
     * visibility.
     */
    private AdView adView;
    /**
     * Replaced by loadInterstitialAd whenever an ad closes, so the next menu or back press can
     * find a newly loaded ad. isLoaded stays false until the asynchronous load finishes.
     */
    private InterstitialAd interstitialAd;

    /**
     * Today's date parts, set once in onCreate. The month is zero-based, as Calendar.MONTH returns
     * it, so January is 0.
     */
    private int todayYear, todayMonth, todayDay;

    /**
     * Created in onCreate and closed in onDestroy. The settings read and the smiley query both go
     * through it.
     */
    DiaryDbHelper dbHelper;
    /**
     * yyyyMMdd text of the last tapped day, written by onDateSelected before it builds the
     * zero-based key.
     */
    public String selectedDate;

    TextView listTitleView;
    /**
     * Font colour from the settings row, applied to the list title view.
     */
    int textColor;

    String nickname, password;

    /**
     * Settings row with id 1. loadSettings reads every field from it, so it must be assigned
     * before loadSettings runs.
     */
    Settings settingsRecord;

    /**
     * Copies of the settings columns made by loadSettings. fontIndex drives loadFontPath.
     */
    int boot, fontSize, fontIndex, bgTransparency, notification, notHour, notMin;
    /**
     * backgroundIndex selects the calendar layout's drawable and avatarIndex selects the avatar
     * image in onCreate.
     */
    int paper, backgroundIndex, avatarIndex;

    /**
     * Holds the date and smiley query result. It is opened and closed within one
     * onCalendarViewCreated call.
     */
    Cursor smileCursor;
    ImageView avatarView;

    // --------- onCreate(-) ---------- //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Up arrow's item id matches none of the cases in onOptionsItemSelected, so its press
        // reaches super.onOptionsItemSelected through the default branch.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before any findViewById call below, which would otherwise return null.
        setContentView(R.layout.activity_monthly_view);

        adView = (AdView) findViewById(R.id.adView);
        // The request registers the emulator and a device id from resources as test devices, so
        // those devices receive test ads.
        adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getResources().getString(R.string.test_device_id)).build());

        // Needs adView to be assigned first, because it changes that view's visibility.
        updateAdVisibility();
        // Starts the first interstitial load now so an ad may be ready by the time a menu item or
        // back is pressed.
        loadInterstitialAd();

        // Loading ActionBar Font.
        Typeface appBarFont = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        String appBarTitle = getString(R.string.title_actionbar);
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(appBarTitle);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("test", appBarFont);
        // The span covers the whole title from 0 to its length. SPAN_EXCLUSIVE_INCLUSIVE also
        // extends the typeface to any text appended at the end.
        titleBuilder.setSpan(typefaceSpan, 0, appBarTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(titleBuilder);

        // Layout & Image & Button Information.
        RelativeLayout calendarLayout = (RelativeLayout) findViewById(R.id.calendar1);
        // Kept as a field because the click listener is attached to it at the end of onCreate.
        avatarView = (ImageView) findViewById(R.id.imgYourAvatar);

        // Uses the application context, so the helper does not hold a reference to this activity.
        dbHelper = new DiaryDbHelper(getApplicationContext());
        // Fetches the settings row with id 1; loadSettings reads all its fields from this record.
        settingsRecord = dbHelper.getSettings(1);

        // Fills backgroundIndex, avatarIndex, fontIndex and textColor, which the steps below
        // depend on.
        loadSettings();
        // fontIndex does not change before the second call further down, so both calls give the
        // same path.
        loadFontPath();

        Resources res = getResources();
        // Default used when backgroundIndex matches none of 0 to 9 or 100 to 115. For example,
        // index 50 keeps bg and index 103 gives bgn3.
        Drawable genericBkg = res.getDrawable(R.drawable.bg);
        // Each check is a separate if, so at most one can match a given index, and the last
        // assignment that matches wins.
        if(backgroundIndex == 0) {
            genericBkg = res.getDrawable(R.drawable.bg);
        }
        if(backgroundIndex == 1) {
            genericBkg = res.getDrawable(R.drawable.bg1);
        }
        if(backgroundIndex == 2) {
            genericBkg = res.getDrawable(R.drawable.bg2);
        }
        if(backgroundIndex == 3) {
            genericBkg = res.getDrawable(R.drawable.bg3);
        }
        if(backgroundIndex == 4) {
            genericBkg = res.getDrawable(R.drawable.bg4);
        }
        if(backgroundIndex == 5) {
            genericBkg = res.getDrawable(R.drawable.bg5);
        }
        if(backgroundIndex == 6) {
            genericBkg = res.getDrawable(R.drawable.bg6);
        }
        if(backgroundIndex == 7) {
            genericBkg = res.getDrawable(R.drawable.bg7);
        }
        if(backgroundIndex == 8) {
            genericBkg = res.getDrawable(R.drawable.bg8);
        }
        if(backgroundIndex == 9) {
            genericBkg = res.getDrawable(R.drawable.bg9);
        }
        // Indexes 100 to 115 map to bgn0 to bgn15, which is the index minus 100. For example, 112
        // gives bgn12.
        if(backgroundIndex == 100) {
            genericBkg = res.getDrawable(R.drawable.bgn0);
        }
        if(backgroundIndex == 101) {
            genericBkg = res.getDrawable(R.drawable.bgn1);
        }
        if(backgroundIndex == 102) {
            genericBkg = res.getDrawable(R.drawable.bgn2);
        }
        if(backgroundIndex == 103) {
            genericBkg = res.getDrawable(R.drawable.bgn3);
        }
        if(backgroundIndex == 104) {
            genericBkg = res.getDrawable(R.drawable.bgn4);
        }
        if(backgroundIndex == 105) {
            genericBkg = res.getDrawable(R.drawable.bgn5);
        }
        if(backgroundIndex == 106) {
            genericBkg = res.getDrawable(R.drawable.bgn6);
        }
        if(backgroundIndex == 107) {
            genericBkg = res.getDrawable(R.drawable.bgn7);
        }
        if(backgroundIndex == 108) {
            genericBkg = res.getDrawable(R.drawable.bgn8);
        }
        if(backgroundIndex == 109) {
            genericBkg = res.getDrawable(R.drawable.bgn9);
        }
        if(backgroundIndex == 110) {
            genericBkg = res.getDrawable(R.drawable.bgn10);
        }
        if(backgroundIndex == 111) {
            genericBkg = res.getDrawable(R.drawable.bgn11);
        }
        if(backgroundIndex == 112) {
            genericBkg = res.getDrawable(R.drawable.bgn12);
        }
        if(backgroundIndex == 113) {
            genericBkg = res.getDrawable(R.drawable.bgn13);
        }
        if(backgroundIndex == 114) {
            genericBkg = res.getDrawable(R.drawable.bgn14);
        }
        if(backgroundIndex == 115) {
            genericBkg = res.getDrawable(R.drawable.bgn15);
        }
        // This layout is also the container the calendar fragment is added to below, so the
        // fragment is drawn over this background.
        calendarLayout.setBackgroundDrawable(genericBkg);

        // Cases 0 to 5, 99 and 100 set the image source, while 6 to 14 set the view background
        // instead. Any other index changes nothing and leaves the view as the layout defines it.
        switch (avatarIndex){
            case 0 :
                avatarView.setImageResource(R.drawable.avatar0a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 1 :
                avatarView.setImageResource(R.drawable.avatar1a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 2 :
                avatarView.setImageResource(R.drawable.avatar2a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 3 :
                avatarView.setImageResource(R.drawable.avatar3a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 4 :
                avatarView.setImageResource(R.drawable.avatar4a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 5 :
                avatarView.setImageResource(R.drawable.avatar5b);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 6 :
                // A background resource is stretched to the view's bounds, while an image resource
                // follows the view's scale type, so these avatars can size differently from cases
                // 0 to 5.
                avatarView.setBackgroundResource(R.drawable.avatar6b);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 7 :
                avatarView.setBackgroundResource(R.drawable.avatar7b);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 8 :
                avatarView.setBackgroundResource(R.drawable.avatar8b);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 9 :
                avatarView.setBackgroundResource(R.drawable.avatar9b);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 10 :
                avatarView.setBackgroundResource(R.drawable.avatar10a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 11 :
                avatarView.setBackgroundResource(R.drawable.avatar11a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 12 :
                avatarView.setBackgroundResource(R.drawable.avatar12a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 13 :
                avatarView.setBackgroundResource(R.drawable.avatar13a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 14 :
                avatarView.setBackgroundResource(R.drawable.avatar14a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            // 99 and 100 are separate codes outside the 0 to 14 run and still show an image.
            case 99 :
                avatarView.setImageResource(R.drawable.avatar99a);
                avatarView.setVisibility(View.VISIBLE);
                break;
            case 100 :
                avatarView.setImageResource(R.drawable.man);
                avatarView.setVisibility(View.VISIBLE);
                break;
            default :
                break;
        }

        // Recomputes the same fontPath as the earlier call, because fontIndex has not changed
        // since.
        loadFontPath();

        listTitleView = (TextView) findViewById(R.id.listEntryTitle);
        // The path is relative to the assets folder, and asset names match case, so the path must
        // equal the file name exactly.
        Typeface titleFont = Typeface.createFromAsset(getAssets(), fontPath);
        listTitleView.setTypeface(titleFont);
        // Applies the colour copied from the settings row by loadSettings.
        listTitleView.setTextColor(textColor);

        // Holds the current time now, but it is passed to CalendarEventsListener, which overwrites
        // its fields for each smiley row. After the calendar view is created it no longer holds
        // today.
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        // Calendar.DATE is the same field as DAY_OF_MONTH, so this is the day within the month.
        todayDay = calendar.get(Calendar.DATE);

        // Calendar in Monthly View Activity.
        final MonthCalendarFragment calendarFragment = new MonthCalendarFragment();
        Bundle args = new Bundle();
        // A separate instance, read here before any smiley row changes the shared calendar.
        Calendar shownMonth = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for example, index 2 becomes 3.
        args.putInt("month", shownMonth.get(Calendar.MONTH) +1);
        args.putInt("year", shownMonth.get(Calendar.YEAR));
        args.putInt("startDayOfWeek", MonthCalendarFragment.DEFAULT_START_DAY);
        args.putBoolean("enableSwipe", true);
        args.putBoolean("sixWeeksInCalendar", true);

        // Arguments must be set before the transaction is committed, while the fragment is not yet
        // added.
        calendarFragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.calendar1, calendarFragment);
        // commit only schedules the add on the main thread. The listener set on the next line is
        // therefore in place before the fragment creates its view.
        transaction.commit();

        // The listener receives the same calendar instance read above and changes it while marking
        // days.
        calendarFragment.setCalendarListener(new CalendarEventsListener(calendarFragment, calendar));

        // Google Apps Indexing.
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Avatar Style.
        avatarView.setOnClickListener(new AvatarClickListener());

    } // onCreate(-)

    /**
     * Loading the Interstitial Ad
     * */
    public void loadInterstitialAd(){
        // Create an interstitial ad.
        interstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit Id.
        interstitialAd.setAdUnitId(getString(R.string.full));

        // Make a Ad Request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();

        // Loads asynchronously; isLoaded reports true only after the load has finished.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Hides the banner, whether or not there is an internet connection.
     * */
    public void updateAdVisibility() {
        if (isNetworkConnected()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns if we are connected to internet or not.
     * */
    public boolean isNetworkConnected() {
        // getNetworkInfo returns null for a network type the device lacks, which is why both
        // results are checked for null below.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True when either the mobile or the Wi-Fi network is in the CONNECTED state. Any other
        // network type counts as not connected.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    // ---------- onCreateOptionsMenu(-) ---------- //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_month, menu);

        // The items are inflated first, and the return value of the superclass then decides
        // whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    // ---------- onOptionsItemSelected(-) ---------- //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch of the switch assigns status before the single return at the end.
        boolean status;

        switch (item.getItemId()) {

            // This case has no break, so it continues into the month case. Both return true
            // without navigating, because this screen is already the month view.
            case R.id.itemMenu:
                status = true;
            case R.id.itemMonth:
                status = true;
                break;
            case R.id.itemDay:
                // When an ad is ready, navigation waits until the user closes it. The close
                // callback reloads the next ad, opens DiaryActivity and finishes this activity.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Intent i = new Intent(MonthlyViewActivity.this, DiaryActivity.class);
                            // Sends an empty string under the key that onDateSelected fills with a
                            // tapped day's key.
                            i.putExtra("datekeyret", "");
                            startActivity(i);
                            // Finishing removes this screen from the back stack, so back from
                            // DiaryActivity does not return here.
                            finish();
                        }
                    });
                    interstitialAd.show();

                } else {
                    // No ad is ready, so the same navigation happens at once.
                    Intent i = new Intent(this, DiaryActivity.class);
                    i.putExtra("datekeyret", "");
                    startActivity(i);
                    finish();
                }
                status = true;
                break;
            case R.id.itemList:
                // The list screen opens without an ad, and this activity finishes.
                Intent i = new Intent(this, ListEntryActivity.class);
                startActivity(i);
                finish();
                status = true;
                break;
            default :
                // Unlike the day item, the settings navigation does not wait for the ad to close.
                // show and startActivity run in the same call, and the close callback only reloads
                // the ad.
                if (item.getItemId() == R.id.settings) {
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
                    startActivity(new Intent(this, SettingsActivity.class));
                    finish();
                    status = true;
                } else {
                    // Any other id, such as the Up arrow, goes to the superclass, and its result
                    // is returned.
                    status = super.onOptionsItemSelected(item);
                }
                break;
        }
        return status;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Closes the helper after super.onDestroy. The smiley cursor is already closed at the end
        // of each onCalendarViewCreated call.
        dbHelper.close();
    }


    // ---------- onActivityResult(-,-,-) ---------- //
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // EXIT_KEY is the request code ExitOkListener uses when it starts ExitActivity. Other
        // request codes are ignored here.
        if (requestCode == EXIT_KEY) {

            // Any result code other than RESULT_EXIT or RESULT_RATE, such as a cancel, does
            // nothing and leaves this activity showing.
            if (resultCode == RESULT_EXIT) {

                // RESULT_EXIT closes this activity and every activity below it in the same task.
                finishAffinity();
            } else if (resultCode == RESULT_RATE) {

                try {

                    // Tries the store app's URI scheme first. If no activity handles it,
                    // startActivity throws ActivityNotFoundException and the catch opens the web
                    // page instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {

                    // Same package id, as a web address, so a browser can show the listing.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }
    }

    // ---------- OK CANCEL Listener(s) ---------- //
    // Called when you press the App back Button.

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so back alone never finishes the activity; leaving
        // always goes through the dialog. With a loaded ad, the dialog appears only after the ad
        // closes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloads before building the dialog, so a later back press or menu press can
                    // find a new ad.
                    loadInterstitialAd();

                    // Uses MonthlyViewActivity.this, because inside the anonymous AdListener a
                    // plain this would refer to the listener, not the activity.
                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(MonthlyViewActivity.this);
                    aBuilder.setTitle(getString(R.string.exit_title));
                    aBuilder.setMessage(getString(R.string.exit_mess)).setPositiveButton(getString(R.string.del_ok_mess), new ExitOkListener())
                            .setNegativeButton(getString(R.string.del_ko_mess), new ExitCancelListener());
                    aBuilder.show();
                }
            });
            interstitialAd.show();
        } else {

            // No ad is ready, so the same dialog is shown at once with this activity as its
            // context.
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setTitle(getString(R.string.exit_title));
            aBuilder.setMessage(getString(R.string.exit_mess)).setPositiveButton(getString(R.string.del_ok_mess), new ExitOkListener())
                    .setNegativeButton(getString(R.string.del_ko_mess), new ExitCancelListener());
            aBuilder.show();
        }
    }

    /**
     * Copies every field from settingsRecord, so it requires onCreate to have assigned that record
     * first. A null record would fail on the first getter.
     */
    public void loadSettings(){

        // Loading from Settings Record.
        boot = settingsRecord.getBoot();
        password = settingsRecord.getPassword();
        fontSize = settingsRecord.getFontSize();
        fontIndex = settingsRecord.getFontType();
        textColor = settingsRecord.getFontColor();
        bgTransparency = settingsRecord.getBgTransparency();
        notification = settingsRecord.getNotification();
        notHour = settingsRecord.getNotHour();
        notMin = settingsRecord.getNotMin();
        backgroundIndex = settingsRecord.getBackground();
        paper = settingsRecord.getPaper();
        nickname = settingsRecord.getNickname();
        avatarIndex = settingsRecord.getAvatar();
    }

    /**
     * Maps indexes 0 to 20 to font assets. Each check is a separate if, so an index outside that
     * range assigns nothing and fontPath keeps its earlier value.
     */
    public void loadFontPath(){

        // Loading the Font Path.
        if (fontIndex == 0) {
            fontPath = "fonts/Adore.ttf";
        }
        if (fontIndex == 1) {
            fontPath = "fonts/Affection.ttf";
        }
        if (fontIndex == 2) {
            fontPath = "fonts/Amour.ttf";
        }
        if (fontIndex == 3) {
            fontPath = "fonts/Benevolence.ttf";
        }
        if (fontIndex == 4) {
            fontPath = "fonts/Devotion.ttf";
        }
        if (fontIndex == 5) {
            fontPath = "fonts/Emotion.ttf";
        }
        if (fontIndex == 6) {
            // This font and those at 8 and 18 are .otf files, not .ttf.
            fontPath = "fonts/Empathy.otf";
        }
        if (fontIndex == 7) {
            fontPath = "fonts/Flame.ttf";
        }
        if (fontIndex == 8) {
            fontPath = "fonts/Friendship.otf";
        }
        if (fontIndex == 9) {
            fontPath = "fonts/Happiness.ttf";
        }
        if (fontIndex == 10) {
            // The extension is upper case here and at 16; it must match the asset's file name
            // exactly.
            fontPath = "fonts/Harmony.TTF";
        }
        if (fontIndex == 11) {
            fontPath = "fonts/Heart.ttf";
        }
        if (fontIndex == 12) {
            fontPath = "fonts/Infatuation.ttf";
        }
        if (fontIndex == 13) {
            fontPath = "fonts/Life.ttf";
        }
        if (fontIndex == 14) {
            fontPath = "fonts/Love.ttf";
        }
        if (fontIndex == 15) {
            fontPath = "fonts/Passion.ttf";
        }
        if (fontIndex == 16) {
            fontPath = "fonts/Respect.TTF";
        }
        if (fontIndex == 17) {
            fontPath = "fonts/Sentiment.ttf";
        }
        if (fontIndex == 18) {
            fontPath = "fonts/Smile.otf";
        }
        if (fontIndex == 19) {
            fontPath = "fonts/Soul.ttf";
        }
        if (fontIndex == 20) {
            fontPath = "fonts/Spirit.ttf";
        }

    }

    /**
     * Confirming the exit dialog opens ExitActivity for a result under EXIT_KEY. The result code
     * it returns is handled in onActivityResult.
     */
    class ExitOkListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent i = new Intent(MonthlyViewActivity.this, ExitActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if an ExitActivity is already in the task, the
            // activities above it are cleared and that instance is brought forward.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i, EXIT_KEY);
        }
    }

    /**
     * Cancelling runs no code. The dialog closes after the button press and this activity stays
     * open.
     */
    class ExitCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }


    /**
     * Connects the client before starting the view action, because the app-indexing call uses it.
     */
    @Override
    public void onStart() {

        super.onStart();
        apiClient.connect();
        // Built the same way in onStop, so the end call there names the same action as this start
        // call.
        Uri baseAppUri = Uri.parse("android-app://" + getPackageName() + "/http/host/path");
        AppIndex.AppIndexApi.start(apiClient,
                Action.newAction(Action.TYPE_VIEW, "MonthlyView Page", Uri.parse("http://host/path"), baseAppUri));
    }

    /**
     * Ends the view action first and then disconnects, because the end call still needs the
     * connected client.
     */
    @Override
    public void onStop() {

        super.onStop();
        Uri baseAppUri = Uri.parse("android-app://" + getPackageName() + "/http/host/path");
        AppIndex.AppIndexApi.end(apiClient,
                Action.newAction(Action.TYPE_VIEW, "MonthlyView Page", Uri.parse("http://host/path"), baseAppUri));
        apiClient.disconnect();
    }

    // Opens the tapped day and marks the days that have diary entries.
    class CalendarEventsListener extends MonthCalendarListener {

        /**
         * The fragment this listener was attached to; the smiley drawables and the refresh calls
         * go to it.
         */
        final MonthCalendarFragment calendarFragment;
        /**
         * The same Calendar instance as in onCreate. Each smiley row overwrites its year, month
         * and day.
         */
        final Calendar calendar;

        CalendarEventsListener(MonthCalendarFragment calendarFragment, Calendar calendar) {

            this.calendarFragment = calendarFragment;
            this.calendar = calendar;
        }

        @Override
        public void onDateSelected(Date date, View view) {

            // The month in the key sent to DiaryActivity is zero-based, matching how entry dates
            // are parsed back into Calendar.MONTH in onCalendarViewCreated. Example: tapping 15
            // March 2024 gives selectedDate "20240315", its month 03 becomes zeroBasedMonth 2, and
            // the key becomes "20240215".
            selectedDate = (String) DateFormat.format("yyyyMMdd", date);
            // The tapped date's month is one-based, so subtracting 1 gives 0 to 11. Only 10 and
            // 11 skip the zero padding, which keeps the month part at two digits.
            int zeroBasedMonth = Integer.parseInt(selectedDate.substring(4, 6)) - 1;
            String monthDigits;

            if (zeroBasedMonth < 10) {

                monthDigits = "0" + String.valueOf(zeroBasedMonth);
            } else {

                monthDigits = String.valueOf(zeroBasedMonth);
            }

            // Year, month and day all come from the tapped date, also for a day of the month
            // before or after the one shown.
            String dateKey = selectedDate.substring(0, 4) + monthDigits + selectedDate.substring(6, 8);

            // Logs the built key under the tag msg before the day screen is opened.
            Log.w("msg", "finalDateClick :- " + dateKey);

            // Unlike the menu's day item, this opens DiaryActivity without finishing this screen,
            // so back returns to the calendar.
            Intent dayIntent = new Intent(MonthlyViewActivity.this, DiaryActivity.class);
            dayIntent.putExtra("datekeyret", dateKey);
            startActivity(dayIntent);
        }

        @Override
        public void onCalendarViewCreated() {

            // Uses fontPath, which loadFontPath must already have set, for the fragment's month
            // title.
            calendarFragment.getMonthTitle().setTypeface(Typeface.createFromAsset(getAssets(), fontPath));

            // Each row is read by column position: 0 is an id, 1 is the date text and 2 is the
            // smiley number.
            smileCursor = dbHelper.getDiaryDatesAndSmiles();
            Log.w("msg", "cursorSmiles :- " + smileCursor);

            // A null cursor skips all marking. An empty cursor enters the branch, skips the loop
            // and is closed.
            if (smileCursor != null) {

                // moveToNext starts from before the first row, so this loop visits each row once
                // and stops after the last.
                while (smileCursor.moveToNext()) {

                    int smileID = smileCursor.getInt(0);
                    // String.valueOf turns a null date column into the four-character text null.
                    // That passes the length check below, and parseInt then throws
                    // NumberFormatException.
                    String tempDate = String.valueOf(smileCursor.getString(1));

                    // If a date string has three characters or fewer, the calendar keeps the date
                    // set by the previous row (or the current time on the first row), and that
                    // row's smiley is drawn on that date.
                    if (tempDate.length() > 3) {

                        // Set the calendar to the entry's date.
                        calendar.set(Calendar.YEAR, Integer.parseInt(tempDate.substring(0, 4)));
                        // The two month digits go straight into the zero-based Calendar.MONTH, so
                        // stored digits 02 mean the third month. This matches the zero-based key
                        // that onDateSelected builds.
                        calendar.set(Calendar.MONTH, Integer.parseInt(tempDate.substring(4, 6)));
                        // Calendar is lenient by default, so a day past the end of the month rolls
                        // into the next month when getTime recomputes the fields.
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tempDate.substring(6, 8)));

                    }

                    Log.w("msg", "tempDate :- " + tempDate);

                    // Mark the entry's day with its smiley.
                    int tempSmile = smileCursor.getInt(2);
                    Log.w("msg", "tempSmile :- " + tempSmile);

                    // Only rows whose date text starts with the character 2 are drawn. Other rows
                    // skip the marking but still reach the refresh below.
                    if (tempDate.substring(0, 1).equals("2")) {

                        Drawable smileDrawable;
                        // getTime computes the date from the year, month and day set above, or
                        // from the shared calendar's earlier state when this row's date was too
                        // short.
                        Date smileDate = calendar.getTime();
                        Log.w("msg", "smileDate :- " + smileDate);

                        // Smiley numbers 1 to 25 map to smile1 to smile25 with the same number.
                        // Each check is a separate if, so exactly one drawable is set for a number
                        // in range.
                        if (tempSmile == 1) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile1);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 2) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile2);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 3) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile3);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 4) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile4);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 5) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile5);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 6) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile6);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 7) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile7);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 8) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile8);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 9) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile9);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 10) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile10);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 11) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile11);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 12) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile12);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 13) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile13);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 14) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile14);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 15) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile15);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 16) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile16);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 17) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile17);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 18) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile18);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 19) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile19);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 20) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile20);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 21) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile21);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 22) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile22);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 23) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile23);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 24) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile24);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 25) {

                            smileDrawable = getResources().getDrawable(R.drawable.smile25);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 26) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile1);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        // Numbers 26 to 56 map to zmile1 to zmile31, which is the number minus 25.
                        // For example, 30 gives zmile5 and 56 gives zmile31.
                        if (tempSmile == 27) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile2);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 28) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile3);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 29) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile4);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 30) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile5);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 31) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile6);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 32) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile7);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 33) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile8);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 34) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile9);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 35) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile10);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 36) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile11);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 37) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile12);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 38) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile13);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 39) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile14);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 40) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile15);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 41) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile16);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 42) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile17);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 43) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile18);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 44) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile19);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 45) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile20);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 46) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile21);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 47) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile22);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 48) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile23);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 49) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile24);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 50) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile25);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 51) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile26);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 52) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile27);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 53) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile28);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 54) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile29);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 55) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile30);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }
                        if (tempSmile == 56) {

                            smileDrawable = getResources().getDrawable(R.drawable.zmile31);
                            calendarFragment.setDateDrawable(smileDrawable, smileDate);
                        }

                    }

                    // Runs inside the loop, so the calendar is redrawn once per row, including
                    // rows that set no drawable.
                    calendarFragment.refreshView();
                }
                // Closed after every row has been read. The smileCursor field still refers to the
                // closed cursor afterwards.
                smileCursor.close();
            }
        }
    }

    /**
     * Attached to the avatar view in onCreate. Its onClick is empty, so tapping the avatar changes
     * nothing.
     */
    class AvatarClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

        }
    }
}
