/*
 * Builds the About screen: a banner ad shown only while mobile or Wi-Fi is connected, an
 * interstitial ad preloaded in onCreate and shown on back press, an action bar title drawn in a
 * custom asset font, and two text views that open the same link from a string resource. onCreate
 * wires all views, so the ad and listener fields are set only after it runs. Each closed
 * interstitial triggers loadInterstitialAd again, so a fresh ad is ready for the next back press.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class About extends BaseActivity{

    private InterstitialAd interstitialAd;

    ImageView logoView;
    TextView urlView;
    TextView contactView;
    TextView companyView;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_about);
        adView = (AdView) this.findViewById(R.id.adView);
        // The emulator and the device whose id is in the test_device_id resource are registered as
        // test devices, so those devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        adView.loadAd(adRequest);
        // Visibility is checked only here, right after the request, so the banner does not follow
        // later connectivity changes while the screen stays open.
        updateBannerVisibility();

        loadInterstitialAd();

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        SpannableStringBuilder SS = new SpannableStringBuilder("About");
        // The span covers all five characters of "About"; SPAN_EXCLUSIVE_INCLUSIVE makes text
        // inserted at its end take the same font.
        SS.setSpan (new CustomTypefaceSpan("test", font), 0, "About".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        companyView = (TextView)findViewById(R.id.textCompany);
        companyView.setOnClickListener(new MoreAppCompanyClickListener());
        logoView = (ImageView)findViewById(R.id.imageLogo);
        logoView.setOnClickListener(new EmptyClickListener());
        urlView = (TextView)findViewById(R.id.textUrl);
        urlView.setOnClickListener(new MoreAppUrlClickListener());
        contactView = (TextView)findViewById(R.id.textContact);
        contactView.setText("Verson Code : " + "1.0");
    }

    /**
     * Creates a new InterstitialAd each call rather than reusing the old one; the ad unit comes
     * from the full string resource, and only the resource test device is registered here, not the
     * emulator.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Uses GONE rather than INVISIBLE so the banner takes no layout space while offline.
     */
    public void updateBannerVisibility() {
        if (isNetworkConnected()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or wifi radio return null for that network type
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True when either network type reports CONNECTED; a state such as CONNECTING counts as
        // offline.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    @Override
    public void onBackPressed() {
        // An ad that has not finished loading is skipped, and the screen just closes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests the next interstitial as soon as this one is dismissed.
                    loadInterstitialAd();
                }
            });
            interstitialAd.show();
        }
        // Runs whether or not an ad was shown, so the activity finishes while the interstitial is
        // on screen.
        super.onBackPressed();
    }

    class MoreAppCompanyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_app)));
            startActivity(intent);
        }
    }

    class MoreAppUrlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_app)));
            startActivity(intent);
        }
    }

    class EmptyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

        }
    }
}
