/*
 * Lets the user pick the diary text color with a hue view linked to a brightness view, and
 * previews it on a sample text and two heart images. It reads settings record 1 into fields and
 * turns the stored font index into an asset path for the preview. On every color change it writes
 * the whole record back with only the color replaced. The done button and back both return to
 * SettingsActivity, waiting first for a ready interstitial to be closed.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

public class TextColorActivity extends BaseActivity {

    private TextView sampleText;
    ImageView heartLeft;
    ImageView heartRight;
    private GradientView hueView;
    private GradientView brightnessView;
    private Drawable placeholderDrawable;
    Button doneButton;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * Cached copies of every stored setting; each color change rebuilds the full Settings object
     * from them, so all of them must be loaded before the first change arrives.
     */
    int boot;
    String password;
    int textSize;
    int fontIndex;
    int textColor;
    int bgTransparency;
    int avatar;
    int notHour;
    int background;
    String fontPath;
    String nickname;

    int notification;
    int notMin;
    int paper;

    Settings entry;

    DiaryDbHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_text_color);
        Typeface myFont = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));

        bannerAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        bannerAd.loadAd(adRequest);
        loadInterstitialAd();

        SpannableStringBuilder SS ;
        SS = new SpannableStringBuilder("Change Text Color");
        SS.setSpan (new CustomTypefaceSpan("test", myFont), 0, "Change Text Color".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

         database = new DiaryDbHelper(this);

        database = new DiaryDbHelper(getApplicationContext());
        // Loading has to come before resolveFontPath(), which reads fontIndex, and before the
        // views below use textSize, fontPath and textColor.
        entry = database.getSettings(1);
        loadPreferences();
        resolveFontPath();

        heartLeft = findViewById(R.id.imgHeartColor);
        heartRight = findViewById(R.id.imgHeartColor2);

        sampleText = findViewById(R.id.color);
        sampleText.setCompoundDrawablesWithIntrinsicBounds(placeholderDrawable, null, null, null);
        sampleText.setTextSize(textSize);
        // Uses the asset path that resolveFontPath() picked for the stored index, so the preview
        // shows the diary's current font.
        sampleText.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
        hueView = findViewById(R.id.top);
        brightnessView = findViewById(R.id.bottom);
        // Only the brightness view gets the change listener; the hue view is tied to it through
        // setBrightnessGradientView.
        hueView.setBrightnessGradientView(brightnessView);
        brightnessView.setOnColorChangedListener(new ColorChangedListener());
        // Passes the saved color to the hue view so the picker starts from the stored value.
        hueView.setColor(textColor);

        doneButton = findViewById(R.id.imageDone);
        doneButton.setOnClickListener(new TextColorActivity.DoneClickListener());
    }

    public void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Copies each getter of the loaded Settings into its matching field; entry must already hold
     * record 1.
     */
    public void loadPreferences() {

        boot = entry.getBoot();
        password = entry.getPassword();
        textSize = entry.getFontSize();
        fontIndex = entry.getFontType();
        textColor = entry.getFontColor();
        bgTransparency = entry.getBgTransparency();
        notification = entry.getNotification();
        notHour = entry.getNotHour();
        notMin = entry.getNotMin();
        background = entry.getBackground();
        paper = entry.getPaper();
        nickname = entry.getNickname();
        avatar = entry.getAvatar();

    }

    /**
     * Maps the stored font index to a file under assets/fonts, from 0 Adore through 20 Spirit. The
     * extensions differ in case (.ttf, .otf, .TTF) and must match the asset names exactly, because
     * asset lookups are case-sensitive. For an index outside 0–20 no branch matches, and fontPath
     * keeps whatever value it already had.
     */
    public void resolveFontPath() {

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
     * Done only navigates; each color has already been saved by ColorChangedListener, so leaving
     * writes no settings.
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
                        Intent e = new Intent(TextColorActivity.this, SettingsActivity.class);
                        e.putExtra("datekeyret", "");
                        startActivity(e);
                        finish();
                    }
                });
                interstitialAd.show();

            } else {
                Intent e = new Intent(TextColorActivity.this, SettingsActivity.class);
                e.putExtra("datekeyret", "");
                startActivity(e);
                finish();
            }

        }
    }

    /**
     * Applies the picked color to the preview text and, as a color filter, to both hearts, then
     * saves it at once. The Settings constructor gets the cached fields in the order
     * loadPreferences() read them, with the new color in textColor's slot; textSize, fontIndex and
     * the rest pass through unchanged. Each reported color is its own database write, so dragging
     * across the picker writes many times.
     */
    class ColorChangedListener implements GradientView.OnColorChangedListener {

        @Override
        public void onColorChanged(GradientView view, int color) {
            sampleText.setTextColor(color);
            heartLeft.setColorFilter(color);
            heartRight.setColorFilter(color);

            database.updateSettings(new Settings(1, boot, password, textSize, fontIndex, color, bgTransparency, notification, notHour, notMin, background, paper, nickname, avatar));

        }


    }

    /**
     * Same exit as the done button: go to SettingsActivity, waiting for the ad's close callback
     * when an interstitial is ready, which also reloads the ad.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent e = new Intent(TextColorActivity.this, SettingsActivity.class);
                    e.putExtra("datekeyret", "");
                    startActivity(e);
                    finish();
                }
            });
            interstitialAd.show();

        } else {

            Intent i = new Intent(this, SettingsActivity.class);
            i.putExtra("datekeyret", "");
            startActivity(i);
            finish();
        }
    }
}
