/*
 * Shows a switch that turns the diary's lock screen on or off and writes the choice straight into
 * settings row 1. onCreate loads that row into fields through loadSettings and sets the switch
 * from the boot value: 2 means off, and any other value means on. It then attaches
 * PasswordSwitchListener, whose writes rebuild the whole row from those fields, so only boot and
 * password change. Banner and interstitial ads load on creation; the interstitial is shown before
 * leaving by back press or goToDiary and is reloaded each time it closes.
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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

/*
----------------------------------------------------------
	ACTIVITY: DISABLE PASSWORD
----------------------------------------------------------
-> DESC: from this activity user can disable lock screen.
----------------------------------------------------------
*/

public class DisablePwdActivity extends BaseActivity{
	
	/**
	 * Copies of every column of settings row 1, filled by loadSettings; the switch listener passes
	 * them back unchanged, so a toggle rewrites the row without altering the other settings.
	 */
	int boot, fontSize, fontType, fontColor, bgTransparency, notification, notHour, notMin, background, paper, avatar;
	String password, nickname;
	DiaryDbHelper dbHelper;
	Settings settings;
	ImageButton submitButton;
	
	private InterstitialAd interstitialAd;
	private AdView adBanner;
	
	private Switch pwdSwitch;
	private TextView pwdStatusText;

	/**
	 * Create activity.
	 */
	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled( true );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		setContentView(R.layout.activity_disable_pwd);
		
		adBanner = (AdView)findViewById( R.id.adView );
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice( getResources().getString( R.string.test_device_id ) ).build();
		adBanner.loadAd( adRequest );
		// Visibility is decided once, from connectivity at creation, so the banner stays hidden
		// for this whole visit if no mobile or Wi-Fi link was up then.
		updateBannerVisibility();
		loadInterstitialAd();
		
		Typeface openSans = Typeface.createFromAsset( getAssets(), getString( R.string.app_bar_font) );
		String titleString = "Disable Your Password";
		SpannableStringBuilder customTitle = new SpannableStringBuilder(titleString);
		// The span runs from 0 to the title's length, so the app bar font covers every character
		// of the title.
		customTitle.setSpan( new CustomTypefaceSpan("test", openSans), 0,
		        titleString.length(),
		        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(customTitle);

		submitButton = (ImageButton) findViewById( R.id.imgSubmit );
		
		dbHelper = new DiaryDbHelper(getApplicationContext());
		// Row id 1 is the only settings row this activity reads or writes; the listener's Settings
		// objects use the same id.
		settings = dbHelper.getSettings(1);
		
		// Load settings & set current password
		loadSettings();
		
		// Get switch object
		pwdStatusText = (TextView) findViewById(R.id.txtPwdStatus);
		pwdSwitch = (Switch) findViewById(R.id.switchPwd);
		
		// The switch defaults to on, and only boot value 2 turns it off, so boot 0 or any other
		// value shows the lock as enabled.
		pwdSwitch.setChecked(true);
		if(boot == 2)
			pwdSwitch.setChecked(false);
			
        // The listener is attached after the initial setChecked calls, so setting the starting
        // state does not fire it and write to the database.
        pwdSwitch.setOnCheckedChangeListener(new PasswordSwitchListener());	
		
        if(pwdSwitch.isChecked())
        	pwdStatusText.setText(getString(R.string.pwdEnable));
        else
        	pwdStatusText.setText(getString(R.string.pwdDisable));		
	}

	/**
	 * Replaces the interstitial with a new instance and starts loading it; an InterstitialAd
	 * instance is shown once, so callers reload after each close.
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
	
	/**
	 * Returns true when either the mobile or the Wi-Fi network reports CONNECTED; other network
	 * types are not checked.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Devices without a mobile or Wi-Fi radio return no info for that type.
	    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
	    		(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
	}
	
	
	/**
	 * Go to Diary
	 */
	
	public void goToDiary(View aView)
	{
		// When an ad is ready, navigation waits for the user to close it, so the diary opens from
		// onAdClosed; otherwise it opens at once. Both paths pass an empty "datekeyret" extra and
		// finish this activity.
		if ( interstitialAd.isLoaded() ) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadInterstitialAd();
					Intent intent = new Intent(DisablePwdActivity.this, DiaryActivity.class);
					intent.putExtra("datekeyret","");
					startActivity(intent);
					finish();
				 }
			});
			// The listener is set before show, so the close is always observed.
			interstitialAd.show();
		} else {
			Intent intent = new Intent(this, DiaryActivity.class);
			intent.putExtra("datekeyret","");
			startActivity(intent);
			finish();			
		}
	}
	
	
	/**
	 * Load settings from database.
	 */
	public void loadSettings()
	{
		// Must run before the switch listener can fire, since both of its branches write these
		// fields back.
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
		// The ad is shown without waiting for it to close, and super.onBackPressed runs right
		// after in either case.
		if ( interstitialAd.isLoaded() ) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadInterstitialAd();
				 }
			});
			interstitialAd.show();
		}
		super.onBackPressed();
	}	
	
	/**
	 * Switch Click Handler
	 */
	class PasswordSwitchListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// if it's checked
			if(isChecked)
			{
	        	// Enabling writes boot 0 with the password field loaded in onCreate. The disable
	        	// branch never changes that field, so turning the switch off and back on in one
	        	// visit writes the loaded password again.
	        	pwdStatusText.setText(getString(R.string.pwdEnable));
	        	dbHelper.updateSettings(new Settings( 1, 0, password, fontSize, fontType, 
						fontColor, bgTransparency, notification, notHour, 
						notMin, background, paper, nickname, avatar));
			}
			else
			{
	        	pwdStatusText.setText(getString(R.string.pwdDisable));
	        	Toast.makeText( getApplicationContext(), "DISABLED", Toast.LENGTH_SHORT ).show();

	        	// Disabling writes boot 2, the value onCreate reads as off, together with a fixed
	        	// literal in place of the password.
	        	dbHelper.updateSettings(new Settings( 1, 2, "NOPassword05387", fontSize, fontType, 
						fontColor, bgTransparency, notification, notHour, 
						notMin, background, paper, nickname, avatar));
			}
 		}
	}
} // end class
