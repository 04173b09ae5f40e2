/*
 * Shows the available wallpapers as slides and saves the one the user taps as the background in
 * settings record 1. onCreate loads record 1 from DiaryDbHelper into the public fields through
 * loadPreferences, then setupSlider builds one slide per wallpaper whose flag is set. A tap on a
 * slide sets selectedWallpaper and adPending. The Done button or the back key then writes every
 * field back as a new Settings with id 1 and opens SettingsActivity. When an interstitial ad has
 * loaded, that write and navigation wait until the ad is closed.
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
import android.widget.TextView;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Random;

import unnamed.CustomAnimation;
import unnamed.BaseSliderView;
import unnamed.TextSliderView;
import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

public class WallpaperActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener , ViewPagerEx.OnPageChangeListener {
	TextView titleView;
	DiaryDbHelper database;
	Button doneButton;
	private InterstitialAd interstitialAd;
	private AdView adView;

	/**
	 * One flag per wallpaper, checked both when building the slides and when handling a tap; with
	 * all sixteen true as initialized, every wallpaper gets a slide and every tap takes the select
	 * branch.
	 */
	boolean isWall0Unlocked = true;
	boolean isWall1Unlocked = true;
	boolean isWall10Unlocked = true;
	boolean isWall11Unlocked = true;
	boolean isWall12Unlocked = true;
	boolean isWall13Unlocked = true;
	boolean isWall14Unlocked = true;
	boolean isWall15Unlocked = true;
	boolean isWall2Unlocked = true;
	boolean isWall3Unlocked = true;
	boolean isWall4Unlocked = true;
	boolean isWall5Unlocked = true;
	boolean isWall6Unlocked = true;
	boolean isWall7Unlocked = true;
	boolean isWall8Unlocked = true;
	boolean isWall9Unlocked = true;

	// hold Settings values from db
	public int notHour;
	public int notification;
	public int notMin;
	public int paper;
	public int bgTransparency;
	public int boot;
	public int fontColor;
	public int fontSize;
	public int fontType;
	/**
	 * Starts as the stored background from loadPreferences and becomes 100 plus the wallpaper
	 * number when a slide is tapped, so wall7 gives 107; the value is written back as the
	 * background of record 1.
	 */
	public int selectedWallpaper;
	public int avatar;
	public String nickname;
	public String password; // Save the password
	/**
	 * Settings record 1, fetched in onCreate; loadPreferences reads it, so it must be assigned
	 * before either loadPreferences or setupSlider runs.
	 */
	Settings prefs;
	private SliderLayout slider; // slider variable //

	/**
	 * The random preset index applied to the slider in setupSlider, kept so it can be read after
	 * the slider is built.
	 */
	public int sliderTransformer; // save transform
	
	/**
	 * Builds a fresh InterstitialAd each call and replaces the old one, so after an ad is shown
	 * and closed a new one must be loaded before isLoaded can be true again.
	 */
	public void loadInterstitialAd() {
		// Create an ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.full));
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder()
									.addTestDevice(getResources().getString(R.string.test_device_id))
								.build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
	}
	
		
	/**
	 * Called once in onCreate, so the banner's visibility reflects the network state at launch
	 * only.
	 */
	public void updateAdVisibility() {
		if (isNetworkAvailable()) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}
	}
    // utility method to check network status
    public boolean isNetworkAvailable() {
        // Only the mobile and Wi-Fi network types are queried, so a connection of any other type
        // counts as unavailable here.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return 	(mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
    			(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		adView = (AdView)findViewById(R.id.adView);
		// The banner is requested before its visibility is set, so it still loads when hidden and
		// appears only if a connection existed at launch.
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice(getResources().getString(R.string.test_device_id))
		    .build(); 
		adView.loadAd(adRequest);
        updateAdVisibility();
		
		loadInterstitialAd();

		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
		SpannableStringBuilder title = new SpannableStringBuilder("Change BG Wallpapers");
		// The span covers the whole title, from 0 to the length of the same literal, so the asset
		// font applies to every character.
		title.setSpan (new CustomTypefaceSpan("test", font), 0, "Change BG Wallpapers".length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(title);
		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font)));
				
		// setup database
		database = new DiaryDbHelper(this);

		// new database
		database = new DiaryDbHelper(getApplicationContext());

		// Retrieve Settings record
		prefs = database.getSettings(1);

		// Copy the settings record into the fields
		loadPreferences();

		// The slider must be found before setupSlider runs, since setupSlider adds slides to it
		// directly.
		slider = (SliderLayout) findViewById(R.id.slider);

		doneButton = (Button) findViewById(R.id.imageDone);
		doneButton.setOnClickListener(new DoneClickListener());
		
		// Runs last in onCreate because it depends on both prefs and slider being set above.
		setupSlider();
	}
	
	/**
	 * Rereads record 1 into the fields before building, which also resets selectedWallpaper to the
	 * stored background.
	 */
	public void setupSlider() {

		// Copy the settings record into the fields
		loadPreferences();

		// Maps each wallpaper's string resource to its drawable; because the keys are strings, two
		// walls with the same string would leave only the later one.
		HashMap<String, Integer> file_maps = new HashMap<String, Integer>();

		if (isWall0Unlocked) {
			file_maps.put(getString(R.string.wall0), R.drawable.bgn0);
			Log.w("msg", "data string :- " + getString(R.string.wall0));
		}

		if (isWall1Unlocked) {
			file_maps.put(getString(R.string.wall1), R.drawable.bgn1);
			Log.w("msg", "data string :- " + getString(R.string.wall1));
		}
		if (isWall2Unlocked) {
			file_maps.put(getString(R.string.wall2), R.drawable.bgn2);
			Log.w("msg", "data string :- " + getString(R.string.wall2));
		}
		if (isWall3Unlocked) {
			file_maps.put(getString(R.string.wall3), R.drawable.bgn3);
		}
		if (isWall4Unlocked) {
			file_maps.put(getString(R.string.wall4), R.drawable.bgn4);
		}
		if (isWall5Unlocked) {
			file_maps.put(getString(R.string.wall5), R.drawable.bgn5);
		}

		if (isWall6Unlocked) {
			file_maps.put(getString(R.string.wall6), R.drawable.bgn6);
		}

		if (isWall7Unlocked) {
			file_maps.put(getString(R.string.wall7), R.drawable.bgn7);
		}

		if (isWall8Unlocked) {
			file_maps.put(getString(R.string.wall8), R.drawable.bgn8);
		}

		if (isWall9Unlocked) {
			file_maps.put(getString(R.string.wall9), R.drawable.bgn9);
		}

		if (isWall10Unlocked) {
			file_maps.put(getString(R.string.wall10), R.drawable.bgn10);
		}

		if (isWall11Unlocked) {
			file_maps.put(getString(R.string.wall11), R.drawable.bgn11);
		}

		if (isWall12Unlocked) {
			file_maps.put(getString(R.string.wall12), R.drawable.bgn12);
		}

		if (isWall13Unlocked) {
			file_maps.put(getString(R.string.wall13), R.drawable.bgn13);
		}

		if (isWall14Unlocked) {
			file_maps.put(getString(R.string.wall14), R.drawable.bgn14);
		}

		if (isWall15Unlocked) {
			file_maps.put(getString(R.string.wall15), R.drawable.bgn15);
		}

		// Slide order follows the HashMap key order, not the wallpaper number, so slide positions
		// cannot be used to identify a wallpaper.
		for (String name : file_maps.keySet()) {
			TextSliderView textSliderView = new TextSliderView(this);
			// initialize a slide
			textSliderView.description(name).image(file_maps.get(name))
					.setScaleType(BaseSliderView.ImageScaleType.CenterInside).setOnSliderClickListener(this);

			// The wallpaper's string is stored under "extra" so onSliderClick can tell which
			// wallpaper a tapped slide shows.
			textSliderView.bundle(new Bundle());
			textSliderView.getBundle().putString("extra", name);

			slider.addSlider(textSliderView);
			
			Log.w("msg", "textSliderView :- " + textSliderView);
		}
		
		// This preset is replaced a few lines below by the random transformer index.
		slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		slider.setCustomAnimation(new CustomAnimation());
		// Sets the auto-cycle interval to 4000 ms between slides.
		slider.setDuration(4000);

		// save transform
		// random transformer index from 0 to 14
		// nextInt(15) gives 0 to 14, and setPresetTransformer(int) picks the preset at that index;
		// for example, 3 gives the fourth preset.
		sliderTransformer = new Random().nextInt(15);

		slider.setPresetTransformer(sliderTransformer);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("SECRET", "Destroying helper.");
			
	}
 
    // updates UI to reflect model
    void setWaitState(boolean isWait) {
		// Shows either the wallpaper layout or the wait screen, never both, so true hides the
		// slider.
		findViewById(R.id.linLayWall).setVisibility(isWait ? View.GONE
				: View.VISIBLE);
		findViewById(R.id.screen_wait).setVisibility(isWait ? View.VISIBLE	: View.GONE);
	}

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result and passes it on; nothing here acts on any request code.
        Log.d("SECRET", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        super.onActivityResult(requestCode, resultCode, data);
     }
    
	@Override
	protected void onStop() {
		// Stops the slider's automatic cycling while the activity is not visible.
		slider.stopAutoCycle();
		super.onStop();
	}

	
	/**
	 * True once a wallpaper has been selected; the Done button refuses to save while it is false,
	 * and it is cleared just before saving.
	 */
	boolean adPending = false;
	// listener fro slider
	@Override
    public void onSliderClick(BaseSliderView slider) {
		Log.w("msg", "Wallpaper slider Click :- " + slider.getBundle().get("extra"));
		// wall 0
		if (slider.getBundle().get("extra").equals(getString(R.string.wall0))) {
			if (isWall0Unlocked)
			{
				selectedWallpaper = 100;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 0.");
				// A locked wallpaper leaves selectedWallpaper and adPending unchanged and only
				// switches to the wait screen.
				setWaitState(true);
			}
		}

		// wall 1
		if (slider.getBundle().get("extra").equals(getString(R.string.wall1))) {
			if (isWall1Unlocked)
			{
				selectedWallpaper = 101;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 0.");
				setWaitState(true);
			}
		}

		// wall 2
		if (slider.getBundle().get("extra").equals(getString(R.string.wall2))) {
			if (isWall2Unlocked)
			{
				selectedWallpaper = 102;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 2.");
				setWaitState(true);
			}
		}

		// wall 3
		if (slider.getBundle().get("extra").equals(getString(R.string.wall3))) {
			if (isWall3Unlocked)
			{
				selectedWallpaper = 103;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 3.");
				setWaitState(true);
			}
		}

		// wall 4
		if (slider.getBundle().get("extra").equals(getString(R.string.wall4))) {
			if (isWall4Unlocked)
			{
				selectedWallpaper = 104;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 0.");
				setWaitState(true);
			}
		}

		// wall 5
		if (slider.getBundle().get("extra").equals(getString(R.string.wall5))) {
			if (isWall5Unlocked)
			{
				selectedWallpaper = 105;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 5.");
				setWaitState(true);
			}
		}

		// wall 6
		if (slider.getBundle().get("extra").equals(getString(R.string.wall6))) {
			if (isWall6Unlocked)
			{
				selectedWallpaper = 106;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 6.");
				setWaitState(true);
			}
		}

		// wall 7
		if (slider.getBundle().get("extra").equals(getString(R.string.wall7))) {
			if (isWall7Unlocked)
			{
				selectedWallpaper = 107;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 7.");
				setWaitState(true);
			}
		}

		// wall 8
		if (slider.getBundle().get("extra").equals(getString(R.string.wall8))) {
			if (isWall8Unlocked)
			{
				selectedWallpaper = 108;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 8.");
				setWaitState(true);
			}
		}

		// wall 9
		if (slider.getBundle().get("extra").equals(getString(R.string.wall9))) {
			if (isWall9Unlocked)
			{
				selectedWallpaper = 109;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 9.");
				setWaitState(true);
			}
		}

		// wall 10
		if (slider.getBundle().get("extra").equals(getString(R.string.wall10))) {
			if (isWall10Unlocked)
			{
				selectedWallpaper = 110;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 10.");
				setWaitState(true);
			}
		}

		// wall 11
		if (slider.getBundle().get("extra").equals(getString(R.string.wall11))) {
			if (isWall11Unlocked)
			{
				selectedWallpaper = 111;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 11.");
				setWaitState(true);
			}
		}

		// wall 12
		if (slider.getBundle().get("extra").equals(getString(R.string.wall12))) {
			if (isWall12Unlocked)
			{
				selectedWallpaper = 112;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 12.");
				setWaitState(true);
			}
		}

		// wall 13
		if (slider.getBundle().get("extra").equals(getString(R.string.wall13))) {
			if (isWall13Unlocked)
			{
				selectedWallpaper = 113;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 13.");
				setWaitState(true);
			}
		}

		// wall 14
		if (slider.getBundle().get("extra").equals(getString(R.string.wall14))) {
			if (isWall14Unlocked)
			{
				selectedWallpaper = 114;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 14.");
				setWaitState(true);
			}
		}

		// wall 15
		if (slider.getBundle().get("extra").equals(getString(R.string.wall15))) {
			if (isWall15Unlocked)
			{
				selectedWallpaper = 115;
				Toast.makeText(getApplicationContext(), getString(R.string.wall1thx), Toast.LENGTH_SHORT).show();
				adPending = true;
			}
			else 
			{
				// Handle wall selection
	            Log.d("SECRET", "Upgrade button clicked; launching purchase flow for WALL 15.");
				setWaitState(true);
			}
		}

	}

	// implements ViewPagerEx.OnPageChangeListener
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		Log.d("Slider Demo", "Page Changed: " + position);

	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	/**
	 * Copies every field of prefs into the activity's fields; the save paths rebuild a Settings
	 * from exactly these fields, so any field not loaded here would be written back as its
	 * default.
	 */
	public void loadPreferences() {
		// get values from database
		boot = prefs.getBoot();
		password = prefs.getPassword(); // Save the password
		fontSize = prefs.getFontSize();
		fontType = prefs.getFontType();
		fontColor = prefs.getFontColor();
		bgTransparency = prefs.getBgTransparency();
		notification = prefs.getNotification();
		notHour = prefs.getNotHour(); // Save the H
		notMin = prefs.getNotMin(); // Save the min

		// The background column is read into selectedWallpaper, so pressing back without tapping a
		// slide writes the same background back.
		selectedWallpaper = prefs.getBackground();

		paper = prefs.getPaper(); // to db wallpaper
		nickname = prefs.getNickname();
		avatar = prefs.getAvatar();

	}
	
	@Override
	public void onBackPressed() {
		// The back key saves even without a selection. If an ad is ready, saving and navigation
		// move into onAdClosed, so they happen only after the user dismisses the ad.
		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Loads a new ad before leaving, since the one just shown cannot be shown
					// again.
					loadInterstitialAd();
					database.updateSettings(new Settings(1, boot,
							password, fontSize, fontType,
							fontColor, bgTransparency, notification, notHour,
							notMin, selectedWallpaper, paper, nickname, avatar));
					
					// go back :)
					Intent settingsIntent = new Intent(WallpaperActivity.this,
							SettingsActivity.class);
					startActivity(settingsIntent);
					// finish removes this activity so returning from SettingsActivity does not
					// land here again.
					finish();
				}
			});
			interstitialAd.show();
		}
		else
		{
			// update settings in database
			database.updateSettings(new Settings(1, boot,
					password, fontSize, fontType,
					fontColor, bgTransparency, notification, notHour,
					notMin, selectedWallpaper, paper, nickname, avatar));
			
			// go back :)
			Intent settingsIntent = new Intent(this,
					SettingsActivity.class);
			startActivity(settingsIntent);
			finish();
		}
	}
	
	/**
	 * Saves the selection and opens SettingsActivity, showing the interstitial first when one is
	 * loaded; with no selection made it only shows a toast.
	 */
	class DoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// check wall has been slected
			if (adPending) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd();
							// Cleared inside onAdClosed as well, so a later press cannot save
							// twice after the ad closes.
							adPending = false;
							database.updateSettings(new Settings(1, boot,
									password, fontSize, fontType,
									fontColor, bgTransparency, notification, notHour,
									notMin, selectedWallpaper, paper, nickname, avatar));
							
							// got to settings :)
							Intent settingsIntent = new Intent(WallpaperActivity.this,
									SettingsActivity.class);
							startActivity(settingsIntent);
							finish();
						}
					});
					interstitialAd.show();
				}
				else
				{
					adPending = false;
					// update settings in database
					database.updateSettings(new Settings(1, boot,
							password, fontSize, fontType,
							fontColor, bgTransparency, notification, notHour,
							notMin, selectedWallpaper, paper, nickname, avatar));
					
					// got to settings :)
					Intent settingsIntent = new Intent(WallpaperActivity.this,
							SettingsActivity.class);
					startActivity(settingsIntent);
					finish();
				}

			} else {
				// Reached when no slide has been tapped, or when only locked wallpapers were
				// tapped.
				Toast.makeText(WallpaperActivity.this, "Please select you Wallpaper!!!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
