/*
 * Lets the user pick the diary background from a gallery of seven images, shows a preview of it,
 * and saves the choice into settings row 1 when the user leaves. onCreate fetches that row and
 * copies every column into fields through loadSettings. ImageAdapter supplies the thumbnails, and
 * GalleryItemClickListener records the tapped index in selectedBackground. The back key and the
 * done button both write the full row back from the fields and open SettingsActivity. If an
 * interstitial ad has loaded, that save and navigation wait for its close callback. The banner ad
 * is visible only when mobile or wifi reports a connection.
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

public class BackgroundImageActivity extends BaseActivity {
	Button doneButton;
	Settings settingsRecord;
	DiaryDbHelper settingsStore;
	/**
	 * Each field holds one column of the settings row. loadSettings fills them and every
	 * Settings(...) call writes them back in the same positions, so both lists must change together.
	 */
	int boot,fontType,textColor,transparency,notification,notHour,notMin,background,selectedBackground,paper,avatar,fontSize;
	String password,nickname;

	/**
	 * The gallery position indexes this array, and the index is what gets stored as the background
	 * setting, not the resource id: tapping the third thumbnail stores 2 and previews
	 * R.drawable.bg2.
	 */
	Integer[] backgroundImages = { R.drawable.bg, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6};
	private InterstitialAd interstitialAd;
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_background_image);
		adView = (AdView)this.findViewById(R.id.adView);
		// Requests from the emulator and from the device id in resources are marked as test
		// requests.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getResources().getString(R.string.test_device_id)).build();
		adView.loadAd(adRequest);
		// Visibility is decided only here, so the banner reflects the connection state when the
		// screen was created.
		updateAdVisibility();
		loadInterstitialAd();
		// Setting the app bar title
		Typeface tf2 = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
		SpannableStringBuilder SS = new SpannableStringBuilder("Change Background");
		// The span runs from 0 to the title length, 17, so the custom typeface covers every
		// character of "Change Background".
		SS.setSpan (new CustomTypefaceSpan("test", tf2), 0, "Change Background".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(SS);

		settingsStore = new DiaryDbHelper(this);
		settingsStore = new DiaryDbHelper(getApplicationContext());

		// loadSettings must come after this fetch because it reads every value from
		// settingsRecord.
		settingsRecord = settingsStore.getSettings(1);
		loadSettings();

		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemClickListener(new GalleryItemClickListener());
		doneButton = (Button) findViewById(R.id.imageDone);
		doneButton.setOnClickListener(new BackgroundDoneClickListener());
	}
	/**
	 * Builds a new InterstitialAd each time and starts loading it. The close callbacks call this
	 * again so a later show has a freshly requested ad.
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
	 * Reports true when either the mobile or the wifi network is CONNECTED; no other network type
	 * is checked.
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
	 * Copies each column of settingsRecord into its field. selectedBackground starts equal to the
	 * stored background, so leaving without tapping a thumbnail writes the same value back.
	 */
	public void loadSettings()
	{
		//Reading the stored settings into the fields
		boot=settingsRecord.getBoot();
		password =settingsRecord.getPassword();
		fontSize =settingsRecord.getFontSize();
		fontType =settingsRecord.getFontType();
		textColor=settingsRecord.getFontColor();
		transparency=settingsRecord.getBgTransparency();
		notification=settingsRecord.getNotification();
		notHour=settingsRecord.getNotHour();
		notMin=settingsRecord.getNotMin();
		background=settingsRecord.getBackground();
		selectedBackground=background;
		paper=settingsRecord.getPaper();
		nickname=settingsRecord.getNickname();
		avatar=settingsRecord.getAvatar();
	}
	/**
	 * Replaces the default back behaviour: the row is saved and SettingsActivity is started with
	 * an empty "datekeyret" extra, then this screen finishes. With a loaded ad, the listener is
	 * attached before show() so these steps run only after the ad is closed.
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
					// The arguments follow the constructor's column order, with selectedBackground
					// in the background slot and every other column as it was loaded.
					settingsStore.updateSettings(new Settings(1, boot, password, fontSize, fontType, textColor,transparency,notification,notHour,notMin, selectedBackground, paper, nickname,avatar));
					Intent i = new Intent(BackgroundImageActivity.this, SettingsActivity.class);
					i.putExtra("datekeyret","");
					startActivity(i);
					finish();
				}
			});
			interstitialAd.show();
		}
		else
		{
			settingsStore.updateSettings(new Settings(1, boot, password, fontSize, fontType, textColor,transparency,notification,notHour,notMin, selectedBackground, paper, nickname,avatar));
			Intent i = new Intent(this, SettingsActivity.class);
			i.putExtra("datekeyret","");
			startActivity(i);
			finish();
		}
	}
	/**
	 * The position here is the adapter position, so the same index both picks the preview drawable
	 * and becomes the value saved on exit.
	 */
	class GalleryItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			ImageView imageView = (ImageView) findViewById(R.id.image1);
			selectedBackground=position;
			imageView.setImageResource(backgroundImages[position]);
		}
	}
	/**
	 * Serves backgroundImages as gallery items; getItem and getItemId both return the position
	 * itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		private int GalItemBg;
		private Context cont;
		public ImageAdapter(Context c) {
			cont = c;
			// Reads the MyGallery styleable attributes from the activity's theme and must recycle
			// the TypedArray after taking index 0; a missing attribute yields 0, meaning no item
			// background.
			TypedArray typArray = obtainStyledAttributes(R.styleable.MyGallery);
			// first attribute of the MyGallery styleable
			GalItemBg = typArray.getResourceId(0, 0);
			typArray.recycle();
		}
		public int getCount() {
			return backgroundImages.length;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new 100 by 100 pixel thumbnail for the position, framed with the styled
			// background.
			ImageView imageView = new ImageView(cont);
			imageView.setImageResource(backgroundImages[position]);
			imageView.setLayoutParams(new Gallery.LayoutParams(100, 100));
			imageView.setBackgroundResource(GalItemBg);
			return imageView;
		}
	}
	/**
	 * Done follows the same save, ad and navigation path as onBackPressed.
	 */
	class BackgroundDoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Show Ad
			if(interstitialAd.isLoaded())
			{
				interstitialAd.setAdListener(new AdListener() {
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
						settingsStore.updateSettings(new Settings(1, boot, password, fontSize, fontType, textColor,transparency,notification,notHour,notMin , selectedBackground, paper, nickname,avatar));
						Intent i = new Intent(BackgroundImageActivity.this, SettingsActivity.class);
						i.putExtra("datekeyret","");
						startActivity(i);
						finish();
					}
				});
				interstitialAd.show();
			}
			else
			{
				settingsStore.updateSettings(new Settings(1, boot, password, fontSize, fontType, textColor,transparency,notification,notHour,notMin , selectedBackground, paper, nickname,avatar));
				Intent i = new Intent(BackgroundImageActivity.this, SettingsActivity.class);
				i.putExtra("datekeyret","");
				startActivity(i);
				finish();
			}
		}
	}
}
