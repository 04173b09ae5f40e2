/*
 * Lists 21 named fonts and stores the tapped row's position as the font type in settings row 1.
 * onCreate loads that row into fields, fills a FontAdapter in a fixed order and attaches
 * FontItemClickListener. That listener rebuilds the row from those fields with only the font type
 * replaced, then returns to SettingsActivity. Back press also goes to SettingsActivity instead of
 * the previous screen. Both exits show a loaded interstitial first and do their work only when it
 * closes, loading a new one each time.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.FontAdapter;
import unnamed.FontItem;
import unnamed.Settings;

/*
----------------------------------------------------------
	ACTIVITY: CHANGE FONT ACTIVITY
----------------------------------------------------------
-> DESC: from here user can change line fonts.
----------------------------------------------------------
*/

public class FontActivity extends BaseActivity{
	
	/**
	 * Cached columns of settings row 1; the click handler writes them back, so choosing a font
	 * keeps every other setting.
	 */
	int boot, fontSize, fontType, fontColor, bgTransparency, notification, notHour, notMin, background, paper, avatar;
	String password, nickname;
	ListView fontList;
	DiaryDbHelper dbHelper;
	Settings settings;
	
	private InterstitialAd interstitialAd;
	private AdView adBanner;

	/**
	 * Create activity.
	 */
	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled( true );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		setContentView(R.layout.activity_font);
		
		adBanner = (AdView)findViewById( R.id.adView );
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice( getResources().getString( R.string.test_device_id ) ).build();
		adBanner.loadAd( adRequest );
		// The banner is shown or hidden once, from connectivity at creation.
		updateBannerVisibility();
		loadInterstitialAd();
		
		Typeface openSans = Typeface.createFromAsset( getAssets(), getString( R.string.app_bar_font) );
		String titleString = "Change Font";
		SpannableStringBuilder customTitle = new SpannableStringBuilder(titleString);
		customTitle.setSpan( new CustomTypefaceSpan("test", openSans), 0,
		        titleString.length(),
		        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(customTitle);
		
		dbHelper = new DiaryDbHelper(this);
		dbHelper = new DiaryDbHelper(getApplicationContext());
		settings = dbHelper.getSettings(1);
	
		// Load settings & set current password
		loadSettings();
	
		// Get list view object
		fontList = (ListView) findViewById( R.id.listFonts );
	
		// The adapter starts empty and is filled below; it is set on the view with id listFonts,
		// the same view held in fontList, which gets the click listener.
		FontAdapter adapter = new FontAdapter( this, new ArrayList<FontItem>() );
		ListView markerList = (ListView) findViewById( R.id.listFonts );
		markerList.setAdapter( adapter );
	
		// The order of these adds defines the stored value, because a row's position is saved as
		// fontType: Adore is 0, Flame 7 and Spirit 20. Inserting or reordering entries changes
		// what values already stored mean.
		adapter.add( new FontItem( "Adore" ) );
		adapter.add( new FontItem( "Affection" ) );
		adapter.add( new FontItem( "Amour" ) );
		adapter.add( new FontItem( "Benevolence" ) );
		adapter.add( new FontItem( "Devotion" ) );
		adapter.add( new FontItem( "Emotion" ) );
		adapter.add( new FontItem( "Empathy" ) );
		adapter.add( new FontItem( "Flame" ) );
		adapter.add( new FontItem( "Friendship" ) );
		adapter.add( new FontItem( "Happiness" ) );
		adapter.add( new FontItem( "Harmony" ) );
		adapter.add( new FontItem( "Heart" ) );
		adapter.add( new FontItem( "Infatuation" ) );
		adapter.add( new FontItem( "Life" ) );
		adapter.add( new FontItem( "Love" ) );
		adapter.add( new FontItem( "Passion" ) );
		adapter.add( new FontItem( "Respect" ) );
		adapter.add( new FontItem( "Sentiment" ) );
		adapter.add( new FontItem( "Smile" ) );
		adapter.add( new FontItem( "Soul" ) );
		adapter.add( new FontItem( "Spirit" ) );
	
		fontList.setOnItemClickListener(new FontItemClickListener());
	}

	/**
	 * Each call replaces the interstitial with a new instance and starts loading it; it runs on
	 * creation and again after every close.
	 */
	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd( this );
		interstitialAd.setAdUnitId( getString( R.string.full) );
		AdRequest adRequest = new AdRequest.Builder().addTestDevice( getResources().getString( R.string.test_device_id ) ).build();
		interstitialAd.loadAd( adRequest );
	}
	
	public void updateBannerVisibility() {
		if ( isNetworkAvailable()) {
			adBanner.setVisibility(View.VISIBLE);
		} else{
			adBanner.setVisibility(View.GONE);
		}
	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Devices without a mobile or Wi-Fi radio return no info for that type.
	    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // True when the mobile or the Wi-Fi network reports CONNECTED; other network types are
	    // ignored.
	    return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
	    		(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
	}		
	
	/**
	 * Load settings from database.
	 */
	public void loadSettings()
	{
		// Must run before any click, since the click handler writes these fields back.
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
	 * Implement back press button.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation never calls super; it opens SettingsActivity with an empty "datekeyret"
		// extra and finishes, waiting for the interstitial to close if one was loaded.
		if ( interstitialAd.isLoaded() ) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadInterstitialAd();
					Intent intent = new Intent(FontActivity.this, SettingsActivity.class);
					intent.putExtra("datekeyret","");
					startActivity(intent);
					finish();				
				 }
			});
			interstitialAd.show();
		} else {
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra("datekeyret","");
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * List View item click listener.
	 */
	class FontItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// When an ad is ready, the database write and the navigation both wait for onAdClosed,
			// so the font stays unchanged until the ad is closed.
			if ( interstitialAd.isLoaded() ) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
				// position is the clicked row's index and fills the fontType slot; every other
				// value comes from loadSettings.
				Settings settings = new Settings( 1, boot, password, fontSize, position, 
						fontColor, bgTransparency, notification, notHour, 
						notMin, background, paper, nickname, avatar);
		
						// Update settings of our diary.
						dbHelper.updateSettings( settings );
						
						Intent intent = new Intent(FontActivity.this, SettingsActivity.class);
						intent.putExtra("datekeyret","");
						startActivity(intent);						
						finish();
				 }
			});
			interstitialAd.show();
		} else {
				// Without a loaded ad, the same write and return to SettingsActivity happen
				// immediately.
				Settings settings = new Settings( 1, boot, password, fontSize, position, 
						fontColor, bgTransparency, notification, notHour, 
						notMin, background, paper, nickname, avatar);
		
				// Update settings of our diary.
				dbHelper.updateSettings( settings );
		
				// Return to settings menu.
				Intent intent = new Intent(FontActivity.this, SettingsActivity.class);
				intent.putExtra("datekeyret","");
				startActivity(intent);		
				finish();
		}
		}
	}
} // end class
