/*
 * Lets the user pick a mood from a grid and stores it, as position + 1, in the diary entry for the
 * date passed in the datekey extra, then returns to DiaryActivity with that date. A tap inserts a
 * new entry with default values when the date has none. Otherwise it reads the existing entry into
 * fields through loadEntry() and writes it back with only the mood changed. A ready interstitial
 * is shown on a mood tap and before leaving by back.
 */
package com.caltabex.lovesecretdiary.secretdiary;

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
import android.widget.GridView;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.DiaryEntry;
import unnamed.MoodAdapter;
import unnamed.DiaryDbHelper;

public class SmileActivity extends BaseActivity {

    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * Date of the entry being edited; MoodClickListener's constructor sets it from the intent
     * extra, and it is sent back to DiaryActivity as datekeyret.
     */
    String dateKey;
    int dateEntryCount;
    /**
     * The fields from here down mirror a stored DiaryEntry; loadEntry() fills them so an update
     * can pass the old values back unchanged.
     */
    int entryId;
    int smileId;
    int selectedMood;
    String entryDate;
    int rating;
    String title;
    String note;
    String photoPath;
    int category;
    String audioPath;

    DiaryDbHelper database;
    DiaryEntry entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read into a local, not the field; the dateKey field is assigned only when
        // MoodClickListener is constructed at the end of onCreate.
        String dateKey = getIntent().getStringExtra("datekey");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_smile);

        bannerAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        bannerAd.loadAd(adRequest);
        updateBannerVisibility();
        loadInterstitialAd();

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        SpannableStringBuilder actionBarTitle = new SpannableStringBuilder("Select your Mood");
        actionBarTitle.setSpan(new CustomTypefaceSpan("test", typeface), 0, "Select your Mood".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(actionBarTitle);

        GridView gridview = findViewById(R.id.gridview);
        gridview.setAdapter(new MoodAdapter(this));
        database = new DiaryDbHelper(getApplicationContext());

        gridview.setOnItemClickListener(new MoodClickListener(dateKey));
    }

    public void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public void updateBannerVisibility() {
        if (!isNetworkConnected()) {
            bannerAd.setVisibility(View.GONE);
        } else {
            bannerAd.setVisibility(View.VISIBLE);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or Wi-Fi radio return no info for that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    class MoodClickListener implements AdapterView.OnItemClickListener {

        MoodClickListener(String dateKey) {
            SmileActivity.this.dateKey = dateKey;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The ad is not waited on: the entry is saved and DiaryActivity started straight away,
            // and the close callback only reloads the next ad.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                    }
                });
                interstitialAd.show();
            }

            // Grid positions start at 0 while stored moods start at 1, e.g. tapping the third cell
            // (position 2) saves mood 3.
            selectedMood = position + 1;
            dateEntryCount = database.countDiaryOnDate(dateKey);


            if (dateEntryCount == 0) {
                // Following the argument order of the update call below, a new entry gets id 1,
                // this date, rating 10, empty title and body, the chosen mood, category 1, and
                // empty audio and image paths.
                database.insertDiary(new DiaryEntry(1, dateKey, 10, "", "", selectedMood, 1, "", ""));
            } else {

                // getDiary must run before loadEntry(), which reads the entry field. The rebuilt
                // entry keeps the stored id, date, rating, title, body, category, audio and image,
                // and only the mood argument is new.
                entry = database.getDiary(dateKey);
                loadEntry();
                database.updateDiary(new DiaryEntry(entryId, entryDate, rating, title, note, selectedMood, category, audioPath, photoPath));
            }

            Intent diaryIntent = new Intent(SmileActivity.this, DiaryActivity.class);
            diaryIntent.putExtra("datekeyret", dateKey);
            startActivity(diaryIntent);
            finish();
        }
    }

    /**
     * Copies every getter of the current entry into its matching field; the entry field must be
     * set before this call.
     */
    public void loadEntry() {

        entryId = entry.getId();
        entryDate = entry.getDate();
        rating = entry.getRate();
        title = entry.getTitle();
        note = entry.getBody();
        smileId = entry.getSmile();
        category = entry.getCategory();
        audioPath = entry.getAudio();
        photoPath = entry.getImage();

    }

    /**
     * Returns to DiaryActivity with the current dateKey, after the interstitial closes if one is
     * ready, otherwise at once.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent diaryIntent = new Intent(SmileActivity.this, DiaryActivity.class);
                    diaryIntent.putExtra("datekeyret", dateKey);
                    startActivity(diaryIntent);
                    finish();
                }
            });
            interstitialAd.show();

        } else {

            Intent diaryIntent = new Intent(this, DiaryActivity.class);
            diaryIntent.putExtra("datekeyret", dateKey);
            startActivity(diaryIntent);
            finish();
        }
    }
}
