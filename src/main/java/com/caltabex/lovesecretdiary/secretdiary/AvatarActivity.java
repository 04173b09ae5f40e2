/*
 * Lets the user pick a profile avatar from an image slider and edit a nickname, then writes the
 * choice back to settings row 1. onCreate reads that row through DiaryDbHelper and copies it into
 * fields with loadProfile. It then previews the stored avatar and builds the slider. Each slide
 * click updates avatarId and the preview, and some clicks first show an interstitial ad. Nothing
 * is saved until back or the done button, which rebuild a Settings from every loaded field plus
 * the new selection and then open SettingsActivity; when an interstitial is ready, saving and
 * navigation wait until the user closes it.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Random;

import unnamed.BaseActivity;
import unnamed.BaseSliderView;
import unnamed.CustomAnimation;
import unnamed.DiaryDbHelper;
import unnamed.Settings;
import unnamed.TextSliderView;

public class AvatarActivity extends BaseActivity implements  BaseSliderView.OnSliderClickListener,ViewPagerEx.OnPageChangeListener {
    /**
     * Replaced in onCreate by a helper built on the application context; every save in this class
     * goes through the instance held here.
     */
    DiaryDbHelper dbHelper;

    TextView titleText;


    public String password;
    /**
     * Random preset transformer index chosen in setupSlider, from 0 to 14.
     */
    public int transformerIndex;


    ImageView avatarImage;

    Button doneButton;

    public int boot;
    /**
     * Each flag chooses between the normal and the locked slide image in setupSlider. On click it
     * also chooses between selecting the avatar and showing the wait screen.
     */
    boolean avatar1Unlocked = true;
    boolean avatar2Unlocked = true;
    boolean avatar3Unlocked = true;
    boolean avatar4Unlocked = true;
    boolean avatar5Unlocked = true;
    boolean avatar6Unlocked = true;
    boolean avatar7Unlocked = true;
    boolean avatar8Unlocked = true;
    boolean avatar9Unlocked = true;
    boolean avatar10Unlocked = true;
    boolean avatar11Unlocked = true;
    boolean avatar12Unlocked = true;
    boolean avatar13Unlocked = true;
    boolean avatar14Unlocked = true;

    /**
     * Together with boot and password, these mirror the loaded settings row field by field. Each
     * save passes them back to the Settings constructor in the same order.
     */
    public int fontSize;
    public int fontType;
    public int fontColor;
    public int bgTransparency;
    public int notification;
    public int notHour;
    public int notMin;
    public int background;
    public int paper;
    /**
     * Snapshot of settings row 1 read in onCreate; it must be assigned before loadProfile runs,
     * since loadProfile reads every value from it.
     */
    Settings profile;
    public String nickname;
    /**
     * Current selection: it starts as the stored avatar and changes with slide clicks. The ids
     * handled here are 0 to 14, 99 and 100.
     */
    public int avatarId;
    TextView nicknameView;
    private SliderLayout slider;

    private AdView bannerAd;
    /**
     * Replaced by a new instance with a new load each time loadInterstitialAd runs. Callers check
     * isLoaded before show, so a tap while a request is still pending skips the ad.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // setContentView must come before the findViewById calls below, which find no views
        // without the inflated layout.
        setContentView(R.layout.activity_avatar);

        bannerAd = (AdView) findViewById(R.id.adView);
        // The banner request marks both the emulator and the device id from the test_device_id
        // string as test devices, so those receive test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice((getResources().getString(R.string.test_device_id)))
                .build();
        bannerAd.loadAd(adRequest);
        // Banner visibility is decided once here from the network state at creation; nothing in
        // this class re-evaluates it later.
        updateBannerVisibility();

        // Starts the first interstitial load early, so an ad may be ready by the time a slide,
        // back or done is used.
        loadInterstitialAd();

        Typeface typeFaceCustom = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        SpannableStringBuilder title = new SpannableStringBuilder("My Profile");
        // The span runs from index 0 to the full length of the title, so every character gets the
        // app bar font; SPAN_EXCLUSIVE_INCLUSIVE also extends it over text appended at the end.
        title.setSpan(new CustomTypefaceSpan("test", typeFaceCustom), 0, "My Profile".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        titleText = (TextView) findViewById(R.id.txtTitle);
        avatarImage = (ImageView) findViewById(R.id.imgYourAvatar);
        nicknameView = (TextView) findViewById(R.id.txtTitleAds);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font)));

        Log.d("SECRET", "Creating IAB helper.");

        Log.d("SECRET", "Starting setup.");
        dbHelper = new DiaryDbHelper(this);

            dbHelper = new DiaryDbHelper(getApplicationContext());
            // Row id 1 is read here and is the same id written by every save in this class;
            // loadProfile must follow this assignment.
            profile = dbHelper.getSettings(1);
            loadProfile();
        // Maps the stored avatar id to its preview drawable; for example a stored id of 5 shows
        // avatar5b. An id outside 0 to 14, 99 and 100 matches no case and leaves the image view as
        // the layout set it.
        switch (avatarId) {

            case 0:
                avatarImage.setImageResource(R.drawable.avatar0a);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                avatarImage.setImageResource(R.drawable.avatar1a);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                avatarImage.setImageResource(R.drawable.avatar2b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                avatarImage.setImageResource(R.drawable.avatar3b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                avatarImage.setImageResource(R.drawable.avatar4b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 5:
                avatarImage.setImageResource(R.drawable.avatar5b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 6:
                avatarImage.setImageResource(R.drawable.avatar6b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 7:
                avatarImage.setImageResource(R.drawable.avatar7b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 8:
                avatarImage.setImageResource(R.drawable.avatar8b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 9:
                avatarImage.setImageResource(R.drawable.avatar9b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 10:
                avatarImage.setImageResource(R.drawable.avatar10b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 11:
                avatarImage.setImageResource(R.drawable.avatar11b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 12:
                avatarImage.setImageResource(R.drawable.avatar12b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 13:
                avatarImage.setImageResource(R.drawable.avatar13b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 14:
                avatarImage.setImageResource(R.drawable.avatar14b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 99:
                avatarImage.setImageResource(R.drawable.avatar99a);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 100:
                avatarImage.setImageResource(R.drawable.man);
                avatarImage.setVisibility(View.VISIBLE);
                break;


        }


        // The stored nickname is shown as the field's text, so an untouched field keeps it.
        if (nickname != null && !nickname.isEmpty()) {
            nicknameView.setText(nickname);
        } else {
            // With no stored nickname the field shows only a hint, so its text is empty; a done
            // press then stores an empty nickname.
            nicknameView.setHint(getString(R.string.nickname));
        }


        slider = (SliderLayout)findViewById(R.id.slider);
        doneButton = (Button) findViewById(R.id.imageDone);
        // DoneClickListener is an inner class, so it reads and writes this activity's fields
        // directly.
        doneButton.setOnClickListener(new DoneClickListener());


        // setupSlider calls loadProfile again, which resets every mirrored field, avatarId
        // included, to the profile values. It runs here before any click can happen, so no
        // selection is lost.
        setupSlider();
    }

    /**
     * Creates a fresh interstitial and starts an asynchronous load; isLoaded stays false until
     * that load completes. Every onAdClosed listener in this class calls this again, so the next
     * trigger can use a new ad. Unlike the banner request, only the test_device_id device is
     * marked as a test device.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);
    }

    public void updateBannerVisibility() {
        if (isNetworkConnected()) {
            bannerAd.setVisibility(View.VISIBLE);
        } else {
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the mobile or the wifi network reports CONNECTED; any other
     * transport, or a connecting state, counts as offline.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // a network type the device lacks comes back as null
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result; no request code is acted on.
        Log.d("SECRET", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }


    /**
     * Builds one slide per avatar, keyed by its name string, and uses the locked image when the
     * matching flag is false. The name is also stored in each slide's bundle under extra, and
     * onSliderClick compares it to the same strings to tell which avatar was tapped.
     */
    public void setupSlider() {
        loadProfile();



            // A HashMap keeps no insertion order and holds no duplicate keys. Slides therefore
            // appear in hash order, and if two avatar name strings were equal, the later put would
            // replace the earlier entry, leaving one slide for both.
            HashMap<String, Integer> file_maps = new HashMap<String, Integer>();
            file_maps.put(getString(R.string.avatar0), R.drawable.avatar_b0);
            file_maps.put(getString(R.string.avatar99), R.drawable.avatar_b99);
            if (avatar1Unlocked) {

                file_maps.put(getString(R.string.avatar1), R.drawable.avatar_b1);
            } else {
                file_maps.put(getString(R.string.avatar1), R.drawable.avatar_b1_locked);
            }
            if (avatar2Unlocked) {

                file_maps.put(getString(R.string.avatar2), R.drawable.avatar_b2);
            } else {
                file_maps.put(getString(R.string.avatar2), R.drawable.avatar_b2_locked);
            }
            if (avatar3Unlocked) {

                file_maps.put(getString(R.string.avatar3), R.drawable.avatar_b3);
            } else {
                file_maps.put(getString(R.string.avatar3), R.drawable.avatar_b3_locked);
            }
            if (avatar4Unlocked) {

                file_maps.put(getString(R.string.avatar4), R.drawable.avatar_b4);
            } else {
                file_maps.put(getString(R.string.avatar4), R.drawable.avatar_b4_locked);
            }
            if (avatar5Unlocked) {

                file_maps.put(getString(R.string.avatar5), R.drawable.avatar_b5);
            } else {
                file_maps.put(getString(R.string.avatar5), R.drawable.avatar_b5_locked);
            }
            if (avatar6Unlocked) {

                file_maps.put(getString(R.string.avatar6), R.drawable.avatar_b6);
            } else {
                file_maps.put(getString(R.string.avatar6), R.drawable.avatar_b6_locked);
            }
            if (avatar7Unlocked) {

                file_maps.put(getString(R.string.avatar7), R.drawable.avatar_b7);
            } else {
                file_maps.put(getString(R.string.avatar7), R.drawable.avatar_b7_locked);
            }
            if (avatar8Unlocked) {

                file_maps.put(getString(R.string.avatar8), R.drawable.avatar_b8);
            } else {
                file_maps.put(getString(R.string.avatar8), R.drawable.avatar_b8_locked);
            }
            if (avatar9Unlocked) {

                file_maps.put(getString(R.string.avatar9), R.drawable.avatar_b9);
            } else {
                file_maps.put(getString(R.string.avatar9), R.drawable.avatar_b9_locked);
            }
            if (avatar10Unlocked) {

                file_maps.put(getString(R.string.avatar10), R.drawable.avatar_b10);
            } else {
                file_maps.put(getString(R.string.avatar10), R.drawable.avatar_b10_locked);
            }
            if (avatar11Unlocked) {

                file_maps.put(getString(R.string.avatar11), R.drawable.avatar_b11);
            } else {
                file_maps.put(getString(R.string.avatar11), R.drawable.avatar_b11_locked);
            }
            if (avatar12Unlocked) {

                file_maps.put(getString(R.string.avatar12), R.drawable.avatar_b12);
            } else {
                file_maps.put(getString(R.string.avatar12), R.drawable.avatar_b12_locked);
            }
            if (avatar13Unlocked) {

                file_maps.put(getString(R.string.avatar13), R.drawable.avatar_b13);
            } else {
                file_maps.put(getString(R.string.avatar13), R.drawable.avatar_b13_locked);
            }
            if (avatar14Unlocked) {

                file_maps.put(getString(R.string.avatar14), R.drawable.avatar_b14);
            } else {
                file_maps.put(getString(R.string.avatar14), R.drawable.avatar_b14_locked);
            }
            file_maps.put(getString(R.string.avatar100), R.drawable.avatar_b100);

            // Each key yields one TextSliderView that shows the name as its description and the
            // fitted image, with this activity as its click listener.
            for (String name : file_maps.keySet()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .description(name)
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ImageScaleType.Fit)
                        .setOnSliderClickListener(this);

                //add your extra information
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", name);

                slider.addSlider(textSliderView);
            }
            // Accordion is set first but is replaced below by the random preset.
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new CustomAnimation());
            // Auto-cycle interval in milliseconds, so each slide stays about four seconds before
            // the next.
            slider.setDuration(4000);
            Random generator = new Random();
            // nextInt(15) yields 0 to 14 inclusive, so the transition may differ on each launch.
            transformerIndex = generator.nextInt(15);

            slider.setPresetTransformer(transformerIndex);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SECRET", "Destroying helper.");

    }

    /**
     * True hides the avatar screen and shows the wait screen; false does the reverse. Both views
     * come from the current layout.
     */
    void showWaitScreen(boolean show) {
        View screenMain = findViewById(R.id.linLayAvatar);
        View screenWait = findViewById(R.id.screen_wait);
        screenMain.setVisibility(show ? View.GONE : View.VISIBLE);
        screenWait.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {

        // Stops the slide auto cycle while the activity is no longer visible, before the
        // superclass handles the stop.
        slider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar100))) {
            avatarImage.setImageResource(R.drawable.man);
            avatarImage.setVisibility(View.VISIBLE);
            avatarId = 100;
        }

        if (slider.getBundle().get("extra").equals(getString(R.string.avatar0))) {

            // The listener only reloads a new ad once this one closes. The avatar below is
            // selected at once, whether or not an ad was shown.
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

            avatarImage.setImageResource(R.drawable.avatar0a);
            avatarImage.setVisibility(View.VISIBLE);
            avatarId = 0;


        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar99))) {
            avatarImage.setImageResource(R.drawable.avatar99a);
            avatarImage.setVisibility(View.VISIBLE);
            avatarId = 99;
        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar1))) {
            if (avatar1Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar1a);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 1;
            } else {
                // The locked branch only logs and shows the wait screen; avatarId and the preview
                // keep their previous values.
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 1.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar2))) {
            if (avatar2Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar2b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 2;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 2.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar3))) {
            if (avatar3Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar3b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 3;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 3.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar4))) {
            if (avatar4Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar4b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 4;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 4.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar5))) {

            // For avatar 5 the ad check comes before the lock check, so a tap shows a loaded ad
            // even when the avatar is locked; avatars 8 and 13 follow the same order.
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

            if (avatar5Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar5b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 5;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 5.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar6))) {
            if (avatar6Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar6b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 6;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 6.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar7))) {
            if (avatar7Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar7b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 7;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 7.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar8))) {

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
            if (avatar8Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar8b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 8;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 8.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar9))) {
            if (avatar9Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar9b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 9;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 9.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar10))) {
            if (avatar10Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar10b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 10;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 10.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar11))) {
            if (avatar11Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar11b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 11;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 11.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar12))) {
            if (avatar12Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar12b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 12;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 12.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar13))) {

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

            if (avatar13Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar13b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 13;
            } else {
                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 13.");


                showWaitScreen(true);


            }

        }
        if (slider.getBundle().get("extra").equals(getString(R.string.avatar14))) {
            if (avatar14Unlocked) {
                avatarImage.setImageResource(R.drawable.avatar14b);
                avatarImage.setVisibility(View.VISIBLE);
                avatarId = 14;
            } else {

                Log.d("SECRET", "Upgrade button clicked; launching purchase flow for AVATAR 14.");


                showWaitScreen(true);


            }

        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the new page index; page changes never alter the selection.
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Copies every field of profile into the matching activity fields, overwriting avatarId and
     * nickname with the stored values. Calling it after a slide click would discard the unsaved
     * selection.
     */
    public void loadProfile() {

        boot = profile.getBoot();


        password = profile.getPassword();
        fontSize = profile.getFontSize();
        fontType = profile.getFontType();
        fontColor = profile.getFontColor();
        bgTransparency = profile.getBgTransparency();
        notification = profile.getNotification();
        notHour = profile.getNotHour();
        notMin = profile.getNotMin();
        background = profile.getBackground();
        paper = profile.getPaper();
        nickname = profile.getNickname();
        avatarId = profile.getAvatar();
    }

    /**
     * Back saves the current avatarId but never reads the nickname field, so an edited nickname is
     * dropped and the loaded one is written. If an ad is ready, the save and the move to
     * SettingsActivity happen in onAdClosed after the user dismisses it; otherwise they happen at
     * once. Either way the activity finishes itself instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();

                    // Values must follow the Settings constructor's parameter order, with id 1
                    // first and the possibly changed avatarId last.
                    dbHelper.updateSettings(new Settings(1, boot, password, fontSize, fontType, fontColor,
                            bgTransparency, notification, notHour, notMin, background, paper, nickname, avatarId));

                    Intent intent = new Intent(AvatarActivity.this, SettingsActivity.class);
                    startActivity(intent);
                    finish();
                }


            });
            interstitialAd.show();
        } else {
            dbHelper.updateSettings(new Settings(1, boot, password, fontSize, fontType, fontColor,
                    bgTransparency, notification, notHour, notMin, background, paper, nickname, avatarId));

            startActivity(new Intent(AvatarActivity.this, SettingsActivity.class));
            finish();
        }

    }

    /**
     * Done saves the nickname as well as the avatar and passes datekeyret set to 1.0 to
     * SettingsActivity, which back does not. Its two branches do the same work; the first only
     * defers it until the interstitial closes.
     */
    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        // Text equal to "1.0" keeps the previous nickname. Any other text is
                        // stored; an untouched field holds the stored nickname, so it is kept.
                        if (!nicknameView.getText().toString().equals("1.0")) {
                            nickname = nicknameView.getText().toString();
                        }


                        dbHelper.updateSettings(new Settings(1, boot, password, fontSize, fontType, fontColor,
                                bgTransparency, notification, notHour, notMin, background, paper, nickname, avatarId));
                        Intent intent = new Intent(AvatarActivity.this, SettingsActivity.class);
                        intent.putExtra("datekeyret", "1.0");
                        startActivity(intent);
                        finish();
                    }


                });
                interstitialAd.show();
            } else {


                // For example, typed text "Blue" replaces the nickname, while text of exactly
                // "1.0" leaves it as loaded.
                if (!nicknameView.getText().toString().equals("1.0")) {
                    nickname = nicknameView.getText().toString();
                }

                dbHelper.updateSettings(new Settings(1, boot, password, fontSize, fontType, fontColor,
                        bgTransparency, notification, notHour, notMin, background, paper, nickname, avatarId));
                Intent intent = new Intent(AvatarActivity.this, SettingsActivity.class);
                intent.putExtra("datekeyret", "1.0");
                startActivity(intent);
                finish();
            }
        }
    }
}
