/*
 * Lets the user pick the diary text size with a seek bar, previews it in the chosen custom font,
 * and saves it at once. onCreate reads settings row 1 into fields through loadSettings and maps
 * the stored font index to an asset path through resolveFontPath. It then wires up the seek bar
 * and the Done button. Each seek change rewrites the whole settings row with the new size. Done
 * and Back then only return to SettingsActivity, first showing an interstitial ad if one has
 * loaded.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

public class FontSizeActivity extends BaseActivity {
  /**
   * Asset path of the preview typeface, set only by resolveFontPath.
   */
  String fontPath;
  int computedSize;
  /**
   * The seek bar covers minSize..maxSize in steps of sizeStep, so progress p stands for size
   * minSize + p * sizeStep.
   */
  int minSize = 10;
  int maxSize = 40;
  int sizeStep = 1;
  Button doneButton;
  /**
   * These fields copy every column of settings row 1, so each save can rebuild a full Settings
   * object with only the size changed.
   */
  String password;
  int boot;
  int fontSize;
  int fontIndex;
  int fontColor;
  int bgTransparency;
  int notification;
  int notHour;
  int notMin;
  int background;
  int paper;
  String nickname;
  int avatar;
  DiaryDbHelper settingsStore;
  Settings savedSettings;

  SeekBar sizeSeekBar;
  TextView previewText;
  private InterstitialAd interstitialAd;
  private AdView bannerAd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.activity_font_size);

    bannerAd = (AdView) findViewById(R.id.adView);
    AdRequest adRequest_banner = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice(getResources().getString(R.string.test_device_id))
        .build();

    bannerAd.loadAd(adRequest_banner);
    loadInterstitial();

    //title
    Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
    SpannableStringBuilder SS = new SpannableStringBuilder("Change Font Size");
    SS.setSpan (new CustomTypefaceSpan("test", font), 0, "Change Font Size".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    getSupportActionBar().setTitle(SS);
    //load setting
    settingsStore = new DiaryDbHelper(this);
    settingsStore = new DiaryDbHelper(getApplicationContext());
    // Row 1 is the settings row read here, and the same id is written back in onProgressChanged.
    savedSettings = settingsStore.getSettings(1);
    // Must run before resolveFontPath and the preview setup, because both read fontIndex and
    // fontSize.
    loadSettings();
    //set custom font
    resolveFontPath();
    previewText = (TextView) findViewById(R.id.textView1);
    previewText.setTextSize(fontSize);
    // An index outside 0–20 leaves fontPath unset, so the path given here depends on a stored
    // index in that range.
    Typeface t = Typeface.createFromAsset(getAssets(), fontPath);
    previewText.setTypeface(t);

    sizeSeekBar = (SeekBar) findViewById(R.id.seekBar1);
    // Converts the stored size to a progress value: with fontSize 18, (18 - 10) / 1 = 8.
    sizeSeekBar.setProgress((fontSize - minSize) / sizeStep);
    computedSize = minSize + (fontSize *sizeStep);
    // The maximum progress is (40 - 10) / 1 = 30, so sizes run from 10 to 40.
    sizeSeekBar.setMax((maxSize - minSize)/sizeStep);
    SizeSeekListener listener = new SizeSeekListener();
    // The listener is attached after the initial progress and max are set, so those setup calls do
    // not trigger a save.
    sizeSeekBar.setOnSeekBarChangeListener(listener);

    doneButton = (Button) findViewById(R.id.imageDone);
    DoneClickListener doneListener = new DoneClickListener();
    doneButton.setOnClickListener(doneListener);
  }

  /**
   * Replaces the interstitial with a new instance and starts loading it. It runs from onCreate and
   * again after each ad closes, so an ad can be ready for the next Done or Back.
   */
  public void loadInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.full));
    AdRequest adRequest_interstitial = new AdRequest.Builder()
        .addTestDevice(getResources().getString(R.string.test_device_id))
        .build();

    interstitialAd.loadAd(adRequest_interstitial);
  }

  /**
   * Each field read here is passed back into the Settings constructor in the same position on
   * save, so the row can be rewritten whole.
   */
  public void loadSettings() {
    boot = this.savedSettings.getBoot();
    password = this.savedSettings.getPassword();
    fontSize = this.savedSettings.getFontSize();
    fontIndex = this.savedSettings.getFontType();
    fontColor = this.savedSettings.getFontColor();
    bgTransparency = this.savedSettings.getBgTransparency();
    notification = this.savedSettings.getNotification();
    notHour = this.savedSettings.getNotHour();
    notMin = this.savedSettings.getNotMin();
    background = this.savedSettings.getBackground();
    paper = this.savedSettings.getPaper();
    nickname = this.savedSettings.getNickname();
    avatar = this.savedSettings.getAvatar();
  }


  /**
   * Maps fontIndex 0–20 to a file under assets/fonts. The checks are separate ifs, so at most one
   * matches, and any other value keeps the previous fontPath. Asset lookup is case-sensitive, so
   * the paths must match the file names exactly, including the upper-case .TTF ones.
   */
  public void resolveFontPath() {
    //font type
    if (fontIndex == 0) {
      fontPath="fonts/Adore.ttf";
    }
    if (fontIndex == 1) {
      fontPath="fonts/Affection.ttf";
    }
    if (fontIndex == 2) {
      fontPath="fonts/Amour.ttf";
    }
    if (fontIndex == 3) {
      fontPath="fonts/Benevolence.ttf";
    }
    if (fontIndex == 4) {
      fontPath="fonts/Devotion.ttf";
    }
    if (fontIndex == 5) {
      fontPath="fonts/Emotion.ttf";
    }
    if (fontIndex == 6) {
      fontPath="fonts/Empathy.otf";
    }
    if (fontIndex == 7) {
      fontPath="fonts/Flame.ttf";
    }
    if (fontIndex == 8) {
      fontPath="fonts/Friendship.otf";
    }
    if (fontIndex == 9) {
      fontPath="fonts/Happiness.ttf";
    }
    if (fontIndex == 10) {
      fontPath="fonts/Harmony.TTF";
    }
    if (fontIndex == 11) {
      fontPath="fonts/Heart.ttf";
    }
    if (fontIndex == 12) {
      fontPath="fonts/Infatuation.ttf";
    }
    if (fontIndex == 13) {
      fontPath="fonts/Life.ttf";
    }
    if (fontIndex == 14) {
      fontPath="fonts/Love.ttf";
    }
    if (fontIndex == 15) {
      fontPath="fonts/Passion.ttf";
    }
    if (fontIndex == 16) {
      fontPath="fonts/Respect.TTF";
    }
    if (fontIndex == 17) {
      fontPath="fonts/Sentiment.ttf";
    }
    if (fontIndex == 18) {
      fontPath="fonts/Smile.otf";
    }
    if (fontIndex == 19) {
      fontPath="fonts/Soul.ttf";
    }
    if (fontIndex == 20) {
      fontPath="fonts/Spirit.ttf";
    }
  }

  /**
   * Previews and saves the size on every progress change. The seek bar itself keeps the position,
   * so size holds only the most recent value.
   */
  class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    int size;

    SizeSeekListener() {
      super();
      size = fontSize;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      size = progress;
      // Progress 8 gives 10 + 8 * 1 = 18 sp.
      size = minSize + (progress * sizeStep);
      previewText.setTextSize(size);
      // Saves at once by rebuilding row 1 from the fields read in loadSettings, with only the size
      // replaced, so leaving by Done or Back needs no further write.
      settingsStore.updateSettings(
          new Settings(1, boot, password, size,
              fontIndex, fontColor, bgTransparency, notification, notHour, notMin, background, paper, nickname, avatar)
      );

    }
  }


  class DoneClickListener implements View.OnClickListener {

    DoneClickListener() {
      super();
    }

    @Override
    public void onClick(View v) {
      // When the interstitial has loaded, navigation waits until the user closes it; otherwise
      // SettingsActivity opens straight away. Both paths finish this activity so it does not stay
      // on the back stack.
      if (interstitialAd.isLoaded()) {

        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            // Starts loading the next ad before leaving.
            loadInterstitial();
            Intent intent = new Intent(FontSizeActivity.this, SettingsActivity.class);
            intent.putExtra("datekeyret", "");
            startActivity(intent);

            finish();
          }
        });

        interstitialAd.show();
      } else {
        Intent intent = new Intent(FontSizeActivity.this, SettingsActivity.class);
        intent.putExtra("datekeyret", "");
        startActivity(intent);

        finish();
      }

    }
  }


  /**
   * Follows the same flow as Done: instead of popping the stack, Back starts SettingsActivity and
   * finishes this activity.
   */
  @Override
  public void onBackPressed() {
    if (interstitialAd.isLoaded()) {

      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          loadInterstitial();
          Intent intent = new Intent(FontSizeActivity.this, SettingsActivity.class);
          intent.putExtra("datekeyret", "");
          startActivity(intent);

          finish();
        }
      });

      interstitialAd.show();
    } else {
      Intent intent = new Intent(FontSizeActivity.this, SettingsActivity.class);
      intent.putExtra("datekeyret", "");
      startActivity(intent);

      finish();
    }
  }
}
