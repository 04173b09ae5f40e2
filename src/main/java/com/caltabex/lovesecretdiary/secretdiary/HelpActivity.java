/*
 * Shows a help screen where the user types a message and sends it by email, through the mail app
 * they pick, to the address held in resources. onCreate loads a banner ad and hides it when
 * neither mobile nor wifi is connected, then preloads an interstitial. Sending and pressing Back
 * both show the interstitial if it has loaded, without waiting for it to close. A fresh
 * interstitial is loaded when the shown one is dismissed.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.ActivityNotFoundException;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class HelpActivity extends BaseActivity {
  /**
   * Holds the body of the outgoing email and is filled when Send is pressed.
   */
  EditText mailEditText;
  String mailBody;
  private InterstitialAd interstitialAd;
  private AdView bannerAd;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.activity_help);

    bannerAd = (AdView) findViewById(R.id.adView);
    AdRequest adRequest_banner = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice(getResources().getString(R.string.test_device_id))
        .build();

    // The request goes out even when offline, because loadBanner only sets the banner's
    // visibility.
    bannerAd.loadAd(adRequest_banner);

    //show banner only when online
    loadBanner();
    loadInterstitial();

    //title
    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Adore.ttf");
    SpannableStringBuilder SS = new SpannableStringBuilder("Help");
    SS.setSpan (new CustomTypefaceSpan("test", font), 0, "Help".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    getSupportActionBar().setTitle(SS);
    mailEditText = (EditText) findViewById(R.id.txtMail);

    Button sendButton = (Button) findViewById(R.id.sendEmail);
    SendClickListener emailListener = new SendClickListener();
    sendButton.setOnClickListener(emailListener);
  }

  /**
   * Replaces the interstitial with a new instance that starts loading. It is called from onCreate
   * and after each ad is closed.
   */
  public void loadInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.full));
    AdRequest adRequest_interstitial = new AdRequest.Builder()
        .addTestDevice(getResources().getString(R.string.test_device_id))
        .build();

    interstitialAd.loadAd(adRequest_interstitial);
  }


  class SendClickListener implements View.OnClickListener {
    SendClickListener() {
      super();
    }

    @Override
    public void onClick(View v) {
      sendMail();
    }

  }

  /**
   * Visibility is decided once, in onCreate, and later connectivity changes do not update it.
   */
  public void loadBanner() {
    if(isNetworkConnected()){
      bannerAd.setVisibility(View.VISIBLE);
    }else{
      bannerAd.setVisibility(View.GONE);
    }
  }

  /**
   * Only mobile and wifi networks count, so a connection of any other type returns false.
   */
  public boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // devices without a mobile or wifi radio report no info for that type
    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
  }

  protected void sendMail() {

    // The ad is shown, but the mail chooser starts straight after without waiting for onAdClosed.
    if (interstitialAd.isLoaded()) {

      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          loadInterstitial();
        }
      });

      interstitialAd.show();
    }
    String recipientList = getResources().getString(R.string.email_data);
    // EXTRA_EMAIL and EXTRA_CC take arrays of addresses; the CC array holds one empty string.
    String[] recipients = { recipientList };
    String[] CC = { "" };
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.setData(Uri.parse("mailto:"));
    emailIntent.setType("text/plain");
    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
    emailIntent.putExtra(Intent.EXTRA_CC, CC);
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " - Help and Suggestions");

    // The text is read when Send is pressed, so an empty field sends an empty body.
    mailBody = mailEditText.getText().toString();

    emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);

    try {
      // The chooser lets the user pick any app that handles the intent. This activity finishes
      // only if starting the chooser succeeds; if no app can handle it, the activity stays open
      // and shows a toast.
      startActivity(Intent.createChooser(emailIntent, "Send mail..."));
      this.finish();
    }
    catch (ActivityNotFoundException ex) {
      Toast.makeText(HelpActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onBackPressed() {
    if (interstitialAd.isLoaded()) {

      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          loadInterstitial();
        }
      });

      interstitialAd.show();
    }

    // Back goes ahead at once, even while the ad is showing; the listener only reloads the next
    // ad.
    super.onBackPressed();
  }
}
