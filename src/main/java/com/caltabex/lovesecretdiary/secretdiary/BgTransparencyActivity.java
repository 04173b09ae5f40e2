/*
 * Lets the user set the paper transparency with a seek bar. The chosen value is previewed as the
 * alpha of a text view's background and saved to settings row 1 on every change. onCreate fetches
 * the row, copies it into fields, and sets both the seek bar and the preview to the stored value
 * before attaching any listener. The back key and the done button do not save anything themselves;
 * they only return to SettingsActivity. If an interstitial ad has loaded, they do so once it is
 * closed. The banner ad is visible only when mobile or wifi reports a connection.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class BgTransparencyActivity extends BaseActivity {
	Button doneButton;
	SeekBar transparencySeekBar;
    TextView previewText;
	/**
	 * Written back unchanged with every transparency update.
	 */
	int background;
	Settings settingsRecord;
	DiaryDbHelper settingsStore;

	/**
	 * Column slots of settings row 1, filled by loadSettings and named after their columns;
	 * background is declared above. All are written back in their own
	 * positions, with only the transparency slot replaced.
	 */
	int fontColor,fontSize,boot,notification,notHour,notMin,bgTransparency,paper,avatar,fontType;
	String password,nickname;

	private InterstitialAd interstitialAd;
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_bg_transparency);
		adView = (AdView)this.findViewById(R.id.adView);
		// The emulator and the device id from resources get test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getResources().getString(R.string.test_device_id)).build();
		adView.loadAd(adRequest);
		// Visibility is checked only once, at creation.
		updateAdVisibility();
		loadInterstitialAd();
		// Setting the app bar title
		Typeface tf2 = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
		SpannableStringBuilder SS = new SpannableStringBuilder("Change Paper Transparency");
		// The span covers indices 0 to 25, the full length of "Change Paper Transparency", so the
		// whole title uses the custom typeface.
		SS.setSpan (new CustomTypefaceSpan("test", tf2), 0, "Change Paper Transparency".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(SS);
		settingsStore = new DiaryDbHelper(this);
		settingsStore = new DiaryDbHelper(getApplicationContext());

		settingsRecord = settingsStore.getSettings(1);
		// Must come before the seek bar listener is built, because the listener copies bgTransparency
		// when it is constructed.
		loadSettings();

		previewText=(TextView) findViewById(R.id.textView1);
		transparencySeekBar = (SeekBar) findViewById(R.id.seekBar1);
		// The progress is set before the listener is attached at the end of onCreate, so restoring
		// the stored value does not write to the database.
		transparencySeekBar.setProgress(bgTransparency);
		// Drawable alpha runs from 0, fully transparent, to 255, opaque; the stored value is
		// applied to the preview directly.
		previewText.getBackground().setAlpha(bgTransparency);
		transparencySeekBar.setOnSeekBarChangeListener(new TransparencySeekBarListener());
		doneButton = (Button) findViewById(R.id.imageDone);
		doneButton.setOnClickListener(new BgDoneClickListener());
	}
	/**
	 * Creates a new InterstitialAd and requests it. The close callbacks call this so a later show
	 * has a fresh ad.
	 */
	public void loadInterstitialAd()
	{
		//Interstitial Ad Integration
		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId(getString(R.string.full));

		AdRequest adRequestFullPage = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();

		interstitialAd.loadAd(adRequestFullPage);
	}
	public void updateAdVisibility() {
		if(isNetworkConnected())
		{
			adView.setVisibility(View.VISIBLE);
		}
		else
		{
			adView.setVisibility(View.GONE);
		}

	}
	/**
	 * True when either mobile or wifi is CONNECTED; a missing NetworkInfo for a type counts as not
	 * connected.
	 */
	public boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		// Devices without a mobile or wifi radio return no info for that type
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				||
				(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
	}
	/**
	 * Copies every column of settingsRecord into its field so the seek bar listener can rewrite
	 * the whole row.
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
	class TransparencySeekBarListener implements SeekBar.OnSeekBarChangeListener{
		/**
		 * Takes the field's value when the listener is constructed, which is why loadSettings runs
		 * earlier in onCreate.
		 */
		int lastProgress = bgTransparency;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            lastProgress = progress;
            Drawable previewBackground = previewText.getBackground();
            previewBackground.setAlpha(lastProgress);
            settingsStore.updateSettings(new Settings(1, boot, password, fontSize, fontType, fontColor, progress, notification, notHour, notMin, background, paper, nickname, avatar));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Re-applies the last value seen by onProgressChanged when the finger lifts.
			transparencySeekBar.setProgress(lastProgress);
		}
	}

	/**
	 * Needs no save, because each seek bar change has already been stored. It opens
	 * SettingsActivity with an empty "datekeyret" extra and finishes, after the ad closes when one
	 * is loaded.
	 */
	@Override
	public void onBackPressed() {
		// Show Ad
		if(interstitialAd.isLoaded())
		{
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					super.onAdClosed();
					loadInterstitialAd();
					Intent i = new Intent(BgTransparencyActivity.this, SettingsActivity.class);
					i.putExtra("datekeyret","");
					startActivity(i);
					finish();
				}
			});
			interstitialAd.show();
		}
		else
		{
			Intent i = new Intent(this, SettingsActivity.class);
			i.putExtra("datekeyret","");
			startActivity(i);
			finish();
		}
	}
	/**
	 * Done takes the same ad and navigation path as the back key and writes nothing.
	 */
	class BgDoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Show Ad
			if(interstitialAd.isLoaded())
			{
				interstitialAd.setAdListener(new AdListener() {
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
						Intent i = new Intent(BgTransparencyActivity.this, SettingsActivity.class);
						i.putExtra("datekeyret","");
						startActivity(i);
						finish();
					}
				});
				interstitialAd.show();
			}
			else
			{
				Intent i = new Intent(BgTransparencyActivity.this, SettingsActivity.class);
				i.putExtra("datekeyret","");
				startActivity(i);
				finish();
			}
		}
	}
}
