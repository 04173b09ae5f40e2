/*
 * Lets the user pick one of seven paper images from a gallery, saves the chosen index as the paper
 * setting of settings record 1, and returns to SettingsActivity. onCreate loads record 1, and
 * loadSettings copies every field of it, so the full Settings written on exit carries the other
 * values unchanged and only the paper index differs. The Done button and back both save and leave
 * by the same path, waiting for an interstitial ad to close when one is loaded. The banner ad is
 * shown only while a mobile or wifi connection is up.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

public class PaperImageActivity extends BaseActivity {
	/**
	 * The position in this array is what gets stored as the paper setting, so reordering or
	 * removing entries changes which image earlier saved indices point to.
	 */
	Integer[] paperImages = { R.drawable.paper, R.drawable.paper1,
			R.drawable.paper2, R.drawable.paper3, R.drawable.paper4,
			R.drawable.paper5, R.drawable.paper6 };

	Button doneButton;
	DiaryDbHelper paperStore;

	/**
	 * Starts at the value read from getPaper, so leaving without tapping a gallery item keeps it.
	 */
	int selectedIndex;

	private InterstitialAd interstitialAd;
	Settings paperSettings;
	private AdView adView;
	int boot;
	String password;
	int fontSize;
	int fontType;
	int fontColor;
	int bgTransparency;
	int notification;
	int notHour;
	int notMin;
	int background;
	/**
	 * Kept as read; the value written back comes from selectedIndex, not from this field.
	 */
	int paper;
	String nickname;
	int avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_paper_image);
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(
						getResources().getString(R.string.test_device_id))
				.build();
		adView.loadAd(adRequest);
		// Visibility is decided once here; later connectivity changes do not update it.
		updateAdVisibility();
		loadInterstitialAd();

		Typeface fontTitle = Typeface.createFromAsset(this.getAssets(),
				getString(R.string.app_bar_font));
		// The title is a literal rather than a string resource, drawn in the app bar font.
		final String title = "Change Diary Paper";
		SpannableStringBuilder titleBuilder = new SpannableStringBuilder(title);
		titleBuilder.setSpan(new CustomTypefaceSpan("test", fontTitle), 0,
				title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(titleBuilder);

		paperStore = new DiaryDbHelper(this);
		paperStore = new DiaryDbHelper(getApplicationContext());
		// Record id 1 holds the settings; every updateSettings call here writes id 1 back.
		paperSettings = paperStore.getSettings(1);
		// Must run after getSettings, since it copies from paperSettings, and before any listener
		// can save.
		loadSettings();
		// find the gallery in the layout
		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		// add the adapter to the gallery
		gallery.setAdapter(new GalleryImageAdapter(this));
		// cls to handle onclick of gallery item
		gallery.setOnItemClickListener(new GalleryItemClickListener());

		// instantiate the button
		doneButton = (Button) findViewById(R.id.imageDone);
		// register the onClick listener
		doneButton.setOnClickListener(new DoneClickListener());
	}

	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.full));

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						getResources().getString(R.string.test_device_id))
				.build();
		interstitialAd.loadAd(adRequest);

	}

	public void updateAdVisibility() {

		if (isNetworkConnected()) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the mobile and wifi types are checked, so other network types count as offline.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Devices without a mobile or wifi radio return no info for that type
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
			// we are connected to a network
			return true;
		} else {

			return false;

		}

	}

	public class GalleryImageAdapter extends BaseAdapter {

		private Context context;
		private int backgroundResId;

		public GalleryImageAdapter(Context c) {
			context = c;
			// Reads the first attribute of the MyGallery styleable from the theme, falling back to
			// 0; setBackgroundResource(0) then leaves items without a background. The array is
			// recycled after this single read.
			TypedArray styledAttrs = obtainStyledAttributes(R.styleable.MyGallery);
			backgroundResId = styledAttrs.getResourceId(0, 0);
			styledAttrs.recycle();
		}

		@Override
		public int getCount() {
			return paperImages.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are identified by position, the same index that is stored as the paper
			// setting.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Create an ImageView object
			ImageView img = new ImageView(context);
			// Add Image resource to this imageview

			img.setImageResource(paperImages[position]);
			// Applying layout to this imageview
			Gallery.LayoutParams params = new Gallery.LayoutParams(100, 100);
			img.setLayoutParams(params);
			// Set Background for this imageview using attributes
			img.setBackgroundResource(backgroundResId);

			return img;
		}

	}

	class GalleryItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Cls to handle the onclick of gallery item
			selectedIndex = position;
			// ImageView to display the selected image larger
			ImageView imgView = (ImageView) findViewById(R.id.image1);
			// Set selected image to this imageview
			imgView.setImageResource(paperImages[position]);

		}

	}

	class DoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			
			// With an ad loaded, saving and navigation run in onAdClosed, so the settings are
			// written only after the ad is dismissed; without one they run at once.
			if (interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						// Load the next interstitial.
						loadInterstitialAd();
						// Arguments follow the order in which loadSettings reads the fields, with
						// selectedIndex in the paper slot.
						paperStore.updateSettings(new Settings(1,
								boot, password, fontSize,
								fontType, fontColor, bgTransparency,
								notification, notHour, notMin,
								background, selectedIndex, nickname,
								avatar));
						Intent myIntent = new Intent(PaperImageActivity.this,
								SettingsActivity.class);
						myIntent.putExtra("datekeyret", "");
						PaperImageActivity.this
						.startActivity(myIntent);
						PaperImageActivity.this.finish();
					}
				});
				interstitialAd.show();
			} else {
				paperStore.updateSettings(new Settings(1, boot,
					password, fontSize, fontType, fontColor,
					bgTransparency, notification, notHour, notMin, background,
					selectedIndex, nickname, avatar));
				Intent myIntent = new Intent(PaperImageActivity.this,
						SettingsActivity.class);
				myIntent.putExtra("datekeyret", "");
				PaperImageActivity.this.startActivity(myIntent);
				PaperImageActivity.this.finish();

			}
		}
	}

	/**
	 * Each getter goes into the field of its name. Keep the argument order of the updateSettings
	 * calls in step with it, or settings will be stored in the wrong columns.
	 */
	public void loadSettings() {

		boot = paperSettings.getBoot();
		password = paperSettings.getPassword();
		fontSize = paperSettings.getFontSize();
		fontType = paperSettings.getFontType();
		fontColor = paperSettings.getFontColor();
		bgTransparency = paperSettings.getBgTransparency();
		notification = paperSettings.getNotification();
		notHour = paperSettings.getNotHour();
		notMin = paperSettings.getNotMin();
		background = paperSettings.getBackground();
		paper = paperSettings.getPaper();
		selectedIndex = paper;
		nickname = paperSettings.getNickname();
		avatar = paperSettings.getAvatar();

	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like Done: the current selection is saved either way, so this
		// screen cannot be left without writing the settings.
		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Load the next interstitial.
					loadInterstitialAd();
					paperStore.updateSettings(new Settings(1, boot,
							password, fontSize, fontType, fontColor,
							bgTransparency, notification, notHour, notMin,
							background, selectedIndex, nickname, avatar));
					Intent myIntent = new Intent(PaperImageActivity.this,
							SettingsActivity.class);
					myIntent.putExtra("datekeyret", "");
					PaperImageActivity.this.startActivity(myIntent);
					PaperImageActivity.this.finish();
				}
			});
			interstitialAd.show();
		} else {

			paperStore.updateSettings(new Settings(1, boot, password,
					fontSize, fontType, fontColor, bgTransparency, notification,
					notHour, notMin, background, selectedIndex, nickname,
					avatar));

			Intent myIntent = new Intent(PaperImageActivity.this,
					SettingsActivity.class);
			myIntent.putExtra("datekeyret", "");
			PaperImageActivity.this.startActivity(myIntent);
			PaperImageActivity.this.finish();

		}
	}

}
