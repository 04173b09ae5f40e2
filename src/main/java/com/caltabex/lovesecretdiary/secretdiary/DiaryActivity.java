/*
 * Shows one diary day at a time and lets the user edit it: a title, a body, a heart rating, a mood
 * image, an attached photo and a saved drawing, all keyed by a date string. onCreate picks the
 * requested day or today, copies the stored settings to style the page, loads that day's entry
 * from DiaryDbHelper and wires the listeners. The previous-day, next-day and date-picker listeners
 * share one Calendar; after moving it they rebuild dateKey with updateDateKey and repeat the same
 * load-and-display steps. The fields year, month, day, dateKey, currentEntry and the copied entry
 * fields are shared by all handlers, so loadEntry must run after currentEntry is fetched and
 * before those fields are read, and updateDateKey must run after year, month or day change.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DiaryDbHelper;
import unnamed.DiaryEntry;
import unnamed.Settings;
import unnamed.BaseActivity;

/**
 * Page state lives in package-private fields that the inner listener classes read and write
 * directly. The only value handed to a listener through its constructor is the shared Calendar.
 */
public class DiaryActivity extends BaseActivity {
	/**
	 * smileId through photoPath, with entryId and category, are copies of the entry last read by
	 * loadEntry. They keep their old values when loadEntry finds no entry.
	 */
	int smileId;
	/**
	 * The stored rating is twice the heart bar's value, so a stored 7 is shown as three and a half
	 * hearts and the default 10 as five.
	 */
	int rating;
	String entryDate;
	String message;
	String title;
	String audioPath;
	String photoPath;
	int category;
	int entryId;
	/**
	 * boot through paperId, together with nickname, avatarId, textSize, textColor, alpha and
	 * fontIndex, are copied from the stored Settings by loadSettings.
	 */
	int boot;
	/**
	 * Identifies the page's day both in the database and in the drawing's file name. updateDateKey
	 * rebuilds it from year, month and day, and month is zero-based as Calendar gives it.
	 */
	String dateKey;
	String nickname;
	String password;
	int notification;
	int notHour;
	int notMin;
	int backgroundId;
	int paperId;
	float defaultValue = 10;
	ImageView tickImage;
	ImageView smileImage;
	RatingBar heartRating;
	/**
	 * Opened in onCreate with the application context and closed in onDestroy. Each listener
	 * queries it again instead of reusing counts from an earlier click.
	 */
	DiaryDbHelper database;
	/**
	 * The entry last fetched by getDiary, which loadEntry copies into the flat fields. It can be
	 * null when the lookup finds nothing.
	 */
	DiaryEntry currentEntry;
	/**
	 * Number of stored entries for dateKey. The navigation, edit, share and delete code treats
	 * only a count of exactly one as a loaded day.
	 */
	int dateEntryCount;
	/**
	 * Total number of stored entries. It is used only to choose between the first-use prompts and
	 * the everyday prompts.
	 */
	int diaryCount;
	int textSize;
	int textColor;
	int avatarId;
	ImageView avatarImage;
	ImageView painterImage;
	EditText titleEdit;
	TextView titleView;
	EditText messageEdit;
	TextView messageView;
	TextView dateView;
	ImageButton editButton;
	ImageButton deleteButton;
	ImageButton cameraButton;
	ImageButton shareButton;
	ImageButton playButton;
	ImageButton painterButton;
	ImageButton painterBuyButton;
	ImageView nextArrow;
	ImageView previousArrow;
	Settings settings;
	/**
	 * Background transparency from settings, in the 0–255 range that Drawable.setAlpha takes. In
	 * view mode it applies to the text backgrounds; in edit mode the page background gets it
	 * reduced by a fifth.
	 */
	int alpha;
	int fontIndex;
	/**
	 * Asset path set by selectFontPath from fontIndex; the page typeface is created from it in
	 * onCreate.
	 */
	String fontPath;
	/**
	 * year, month and day hold the page's date as Calendar fields, with month running 0–11. They
	 * are the input to updateDateKey and the start date of the picker.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * The date label text, rebuilt each time the page date moves.
	 */
	String dateText;
	/**
	 * Stopped and released in onDestroy.
	 */
	final MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Photos whose path contains this text, compared ignoring case, are rotated 90 degrees before
	 * they are shown.
	 */
	public String cameraDirName = "Camera";
	boolean enabled = true;
	/**
	 * Starts false. While it is false, the preloaded ad is shown on leaving for the camera,
	 * monthly or settings screens.
	 */
	boolean adsRemoved = false;
	boolean painterUnlocked = false;
	/**
	 * Loaded once in onCreate with a plain request. It is shown only when isLoaded reports it
	 * ready.
	 */
	InterstitialAd preloadAd;
	/**
	 * A new instance replaces this field each time loadInterstitialAd runs, including after each
	 * shown ad closes. Every isLoaded check therefore refers to the latest request.
	 */
	private InterstitialAd interstitialAd;

    /**
     * Builds the page in a fixed order: ads, action bar title, view lookup, date choice, settings
     * and styling, entry display, then listeners. Settings must be loaded before selectFontPath
     * and the styling block, and dateKey must be settled before the entry lookup, because each
     * step reads fields that the step before it fills.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    setContentView(R.layout.activity_diary); 

        // The preloaded ad starts loading before the rest of setup; later handlers show it only if
        // it has finished loading by then.
        preloadAd= new InterstitialAd(this);
        preloadAd.setAdUnitId(getResources().getString(R.string.full));
        preloadAd.loadAd(new AdRequest.Builder().build());

        //** ACTIONBAR CUSTOM FONT **//
        Typeface typeface = Typeface.createFromAsset(getAssets(),getString(R.string.app_bar_font));
        String barTitle = getString(R.string.title_actionbar); //Load header text from your strings.xml
        SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(barTitle);
        // The span covers the whole title string, from index 0 to its length, so the full action
        // bar title is drawn in the custom typeface.
        actionBarTitle.setSpan (new CustomTypefaceSpan("test", typeface), 0,barTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(actionBarTitle);

        // Creates interstitialAd. It must exist before any listener below calls isLoaded on it.
        loadInterstitialAd();

        avatarImage = (ImageView) findViewById(R.id.imgYourAvatar);
        painterImage = (ImageView)findViewById(R.id.imgSourcePainter);
        nextArrow = (ImageView)findViewById(R.id.imgRxArrow);
        previousArrow = (ImageView)findViewById(R.id.imgSxArrow);
        titleEdit = (EditText) findViewById(R.id.txtTitle);
        titleView = (TextView) findViewById(R.id.txtTitleView);
        messageEdit = (EditText) findViewById(R.id.txtDiaryDay);
        messageView = (TextView) findViewById(R.id.txtDiaryDayView);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.linLayDiary);
        dateView = (TextView) findViewById(R.id.editDate);
        deleteButton = (ImageButton) findViewById(R.id.imgDelete);
        playButton = (ImageButton) findViewById(R.id.imgPlay);
        cameraButton = (ImageButton) findViewById(R.id.imgCamera);
        shareButton = (ImageButton) findViewById(R.id.imgShare);
        editButton = (ImageButton)findViewById(R.id.imgEdit);
        tickImage = (ImageView)findViewById(R.id.imgTick);
        smileImage = (ImageView)findViewById(R.id.imgSmile);
        painterButton = (ImageButton)findViewById(R.id.imgPainter);
        painterBuyButton = (ImageButton)findViewById(R.id.imgPainterBuy);
        heartRating = (RatingBar)findViewById(R.id.ratingHeart);

        // The caller may pass a date key under datekeyret. If the key is null, empty, or equal to
        // today's key, the page stays on today.
        String requestedDateKey = getIntent().getStringExtra("datekeyret");
        Log.w("msg", "DATA IS - dateSmile :- " + requestedDateKey);

        // Starts at the current date. After any change made here, this is the one Calendar shared
        // by the previous, next and date-picker listeners.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Today's key is built first so that the requested key can be compared with it.
        updateDateKey();
        // The empty then-branch keeps the values just taken from today's date.
        if (requestedDateKey == null || requestedDateKey.equals(dateKey)) {
        }else {
            if (!requestedDateKey.equals("")) {
                dateKey = requestedDateKey;
                Log.w("msg", "DATA IS - DateCal :- " + dateKey);
                // The key is split into four year digits, two month digits and two day digits. The
                // month digits are already zero-based, so they go straight into Calendar.MONTH:
                // for example, 20240205 gives 5 March 2024.
                if (dateKey.length() > 3) {
                    Log.w("msg", "DATA IS - this.DateCal.substring(0, 4) :-  " + dateKey.substring(0, 4) + "\n" + "this.DateCal.substring(4, 6) :- " + dateKey.substring(4, 6) + "\n" + "this.DateCal.substring(6, 8) :- " + dateKey.substring(6, 8));
                    calendar.set(Calendar.YEAR, Integer.parseInt(dateKey.substring(0, 4)));
                    calendar.set(Calendar.MONTH,Integer.parseInt(dateKey.substring(4, 6)));
                    calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateKey.substring(6, 8)));
                }
            }
            // The fields are read back from the Calendar, so they hold its normalised values,
            // while dateKey keeps the requested string.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            Log.w("msg", "DATA IS 111 - mYear :-  " + year + "\n" + "mMonth :- " + month + "\n" + "mDay :- " + day );
        }

        // Settings row 1 holds the appearance options. loadSettings must follow because it reads
        // from settings.
        database = new DiaryDbHelper(getApplicationContext());
        settings = database.getSettings(1);
        loadSettings();

        // fontPath must be set before the Typeface is created from it further down.
        selectFontPath();

        //Assign backgrounds and avatar
        Resources resources = getResources();
        Drawable drawable;
        // Each assignment replaces the previous choice only when backgroundId matches, so the last
        // matching line wins. Ids outside 0–9 and 100–115 keep the default bg drawable.
        Drawable drawable0 = resources.getDrawable(R.drawable.bg);
        drawable = backgroundId == 0 ? resources.getDrawable(R.drawable.bg) : drawable0;
        drawable = backgroundId == 1 ? resources.getDrawable(R.drawable.bg1) : drawable;
        drawable = backgroundId == 2 ? resources.getDrawable(R.drawable.bg2) : drawable;
        drawable = backgroundId == 3 ? resources.getDrawable(R.drawable.bg3) : drawable;
        drawable = backgroundId == 4 ? resources.getDrawable(R.drawable.bg4) : drawable;
        drawable = backgroundId == 5 ? resources.getDrawable(R.drawable.bg5) : drawable;
        drawable = backgroundId == 6 ? resources.getDrawable(R.drawable.bg6) : drawable;
        drawable = backgroundId == 7 ? resources.getDrawable(R.drawable.bg7) : drawable;
        drawable = backgroundId == 8 ? resources.getDrawable(R.drawable.bg8) : drawable;
        drawable = backgroundId == 9 ? resources.getDrawable(R.drawable.bg9) : drawable;
        drawable = backgroundId == 100 ? resources.getDrawable(R.drawable.bgn0) : drawable;
        drawable = backgroundId == 101 ? resources.getDrawable(R.drawable.bgn1) : drawable;
        drawable = backgroundId == 102 ? resources.getDrawable(R.drawable.bgn2) : drawable;
        drawable = backgroundId == 103 ? resources.getDrawable(R.drawable.bgn3) : drawable;
        drawable = backgroundId == 104 ? resources.getDrawable(R.drawable.bgn4) : drawable;
        drawable = backgroundId == 105 ? resources.getDrawable(R.drawable.bgn5) : drawable;
        drawable = backgroundId == 106 ? resources.getDrawable(R.drawable.bgn6) : drawable;
        drawable = backgroundId == 107 ? resources.getDrawable(R.drawable.bgn7) : drawable;
        drawable = backgroundId == 108 ? resources.getDrawable(R.drawable.bgn8) : drawable;
        drawable = backgroundId == 109 ? resources.getDrawable(R.drawable.bgn9) : drawable;
        drawable = backgroundId == 110 ? resources.getDrawable(R.drawable.bgn10) : drawable;
        drawable = backgroundId == 111 ? resources.getDrawable(R.drawable.bgn11) : drawable;
        drawable = backgroundId == 112 ? resources.getDrawable(R.drawable.bgn12) : drawable;
        drawable = backgroundId == 113 ? resources.getDrawable(R.drawable.bgn13) : drawable;
        drawable = backgroundId == 114 ? resources.getDrawable(R.drawable.bgn14) : drawable;
        // The final choice goes to the layout, with id 115 tested inside the call itself.
        layout.setBackgroundDrawable(backgroundId == 115 ? resources.getDrawable(R.drawable.bgn15) : drawable);

        // Ids 0 and 100 both show the default avatar. An id with no case leaves the image view as
        // the layout defines it.
        switch (avatarId) {
            case 99:
                avatarImage.setImageResource(R.drawable.avatar99a);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 0:
                avatarImage.setImageResource(R.drawable.man);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 100:
                avatarImage.setImageResource(R.drawable.man);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                avatarImage.setImageResource(R.drawable.avatar1a);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                avatarImage.setImageResource(R.drawable.avatar2b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                avatarImage.setImageResource(R.drawable.avatar3b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                avatarImage.setImageResource(R.drawable.avatar4b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 5:
                avatarImage.setImageResource(R.drawable.avatar5b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 6:
                avatarImage.setImageResource(R.drawable.avatar6b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 7:
                avatarImage.setImageResource(R.drawable.avatar7b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 8:
                avatarImage.setImageResource(R.drawable.avatar8b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 9:
                avatarImage.setImageResource(R.drawable.avatar9b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 10:
                avatarImage.setImageResource(R.drawable.avatar10b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 11:
                avatarImage.setImageResource(R.drawable.avatar11b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 12:
                avatarImage.setImageResource(R.drawable.avatar12b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 13:
                avatarImage.setImageResource(R.drawable.avatar13b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
            case 14:
                avatarImage.setImageResource(R.drawable.avatar14b);
                avatarImage.setVisibility(View.VISIBLE);
                break;
        }

        //Assign backgrounds for paper
        messageView.setBackgroundResource(R.drawable.paper);
        messageEdit.setBackgroundResource(R.drawable.paper);
        if (paperId == 0) {
            messageView.setBackgroundResource(R.drawable.paper);
            messageEdit.setBackgroundResource(R.drawable.paper);
        }
        if (paperId == 1) {
            messageView.setBackgroundResource(R.drawable.paper1);
            messageEdit.setBackgroundResource(R.drawable.paper1);
        }
        if (paperId == 2) {
            messageView.setBackgroundResource(R.drawable.paper2);
            messageEdit.setBackgroundResource(R.drawable.paper2);
        }
        if (paperId == 3) {
            messageView.setBackgroundResource(R.drawable.paper3);
            messageEdit.setBackgroundResource(R.drawable.paper3);
        }
        if (paperId == 4) {
            messageView.setBackgroundResource(R.drawable.paper4);
            messageEdit.setBackgroundResource(R.drawable.paper4);
        }
        if (paperId == 5) {
            messageView.setBackgroundResource(R.drawable.paper5);
            messageEdit.setBackgroundResource(R.drawable.paper5);
        }
        if (paperId == 6) {
            messageView.setBackgroundResource(R.drawable.paper6);
            messageEdit.setBackgroundResource(R.drawable.paper6);
        }

        // fontPath must name a file in the app's assets. The same typeface is then given to the
        // date label, both title views and both body views.
        Typeface myFont = Typeface.createFromAsset(getAssets(),fontPath);
        // These calls need each of these views to have a background drawable from the layout.
        titleView.getBackground().setAlpha(alpha);
        messageView.getBackground().setAlpha(alpha);
        titleEdit.getBackground().setAlpha(alpha);
        messageEdit.getBackground().setAlpha(alpha);
        dateView.setTypeface(myFont);
        // The date label is a third more opaque than the text fields, capped at 255. For example,
        // alpha 150 gives 200, while alpha 200 gives 266, which is clamped to 255.
        int dateAlpha = alpha + (alpha/3);
        if (dateAlpha > 255) {
            dateAlpha = 255;
        }
        dateView.getBackground().setAlpha(dateAlpha);
        dateView.setTextColor(textColor);
        titleEdit.setTextColor(textColor);
        titleEdit.setTypeface(myFont);
        titleView.setTextColor(textColor);
        titleView.setTypeface(myFont);
        messageEdit.setTypeface(myFont);
        messageEdit.setTextColor(textColor);
        messageView.setTypeface(myFont);
        messageView.setTextColor(textColor);
        messageEdit.setTextSize(textSize);
        messageView.setTextSize(textSize);

        // When the default language is Arabic, the day and month names are taken in US English;
        // otherwise the default locale's names are used. The label reads like "Tuesday, 5 March
        // 2024", with the day and year written by Java integer concatenation.
        if (Locale.getDefault().getLanguage().equals("ar"))
        {
            dateText = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) +", " + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) +" " + year;
            Log.w("msg","dateCalDiary 1:- " + dateText);
        } else {
            dateText = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) +", " + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) +" " + year;
            Log.w("msg","dateCalDiary 2:- " + dateText);
        }

        dateView.setText(dateText);

        // There are three cases. An empty database shows the first-use prompts, a day with no
        // entry shows the everyday prompts, and any other day loads and shows the stored entry for
        // dateKey.
        diaryCount = database.countDiaries();
        if (diaryCount == 0) {
            titleView.setText(getString(R.string.add_title));
            titleEdit.setHint(getString(R.string.add_title));
            messageView.setText(getString(R.string.text_day));
            messageEdit.setHint(getString(R.string.text_day));
        } else {
            dateEntryCount = database.countDiaryOnDate(dateKey);
            if (dateEntryCount == 0) {
                titleView.setText(getString(R.string.add_title));
                titleEdit.setHint(getString(R.string.add_title));
                messageView.setText(getString(R.string.every_day));
                messageEdit.setHint(getString(R.string.every_day));
            } else {
                // getDiary fetches the entry by dateKey, and loadEntry copies it into the fields.
                // The checks on photoPath, audioPath, title and message below depend on that copy.
                currentEntry = database.getDiary(dateKey);
                loadEntry();
                deleteButton.setVisibility(View.VISIBLE);
                // The camera and music icons change only when the day has exactly one entry.
                if ((dateEntryCount == 1) && (!photoPath.equals(""))) {
                    cameraButton.setImageResource(R.drawable.camera_selector);
                }
                if ((dateEntryCount == 1) && (!audioPath.equals("")))
                {
                    playButton.setImageResource(R.drawable.music_selector);
                    playButton.setVisibility(View.VISIBLE);
                }
                // Share is offered only when that single entry has a title or a body.
                if ((dateEntryCount == 1) && (!title.equals("") || !message.equals("")))
                {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE); }
                // An entry whose title and body are both empty, such as one created only by rating
                // a day, still shows the prompt text rather than blanks.
                if (title.equals("") && (message.equals(""))) {
                    diaryCount = database.countDiaries();
                    if (diaryCount == 0) {
                        titleView.setText(getString(R.string.add_title));
                        titleEdit.setHint(getString(R.string.add_title));
                        messageView.setText(getString(R.string.text_day));
                        messageEdit.setHint(getString(R.string.text_day));
                    } else {
                        titleView.setText(getString(R.string.add_title));
                        titleEdit.setHint(getString(R.string.add_title));
                        messageView.setText(getString(R.string.every_day));
                        messageEdit.setHint(getString(R.string.every_day));
                    }
                } else {
                    titleView.setText(title);
                    titleEdit.setText(title);
                    messageView.setText(message);
                    messageEdit.setText(message);
                }
                    // The photo is appended as an image at the end of the body text already in the
                    // view, so this block must run after the title and message have been set.
                    if (!photoPath.equals("")) {

                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // The file is decoded twice. The first pass, with inJustDecodeBounds, only
                        // reads the size, which decides a power-of-two sample size. The loop keeps
                        // doubling scale while both half-dimensions at the current scale are at
                        // least 200 pixels: a 4000×3000 photo stops at 8, because 3000/8/2 is 187,
                        // and is decoded at about 500×375.
                        bmOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(photoPath, bmOptions);
                        int scale = 1;
                        while ((bmOptions.outWidth / scale / 2 >= 200) && (bmOptions.outHeight / scale / 2 >= 200)) {
                            scale *= 2;
                        }
                        bmOptions.inSampleSize = scale;
                        bmOptions.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);

                        // Photos whose path contains the camera directory name, in any case, are
                        // rotated 90 degrees before they are shown. Other paths are shown as
                        // decoded, and a photo that no longer decodes leaves an empty image.
                        if (bitmap != null && photoPath.toLowerCase().contains(cameraDirName.toLowerCase())) {
                            Log.w("msg", "DIRCAMERA.toLowerCase() - if 789");
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            ImageSpan imageSpan = new ImageSpan(getApplicationContext(), rotatedBitmap);
                            // The body is rebuilt as plain text followed by a newline, the image
                            // caption string and a run of spaces. The ImageSpan replaces the final
                            // space, which is why it covers length−1 to length. Using toString
                            // drops any spans already in the view.
                            SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                            messageView.setText(spannableString);
                            messageEdit.setText(spannableString);
                        } else {
                            Log.w("msg", "DIRCAMERA.toLowerCase() - else 789");
                            ImageSpan imageSpan = new ImageSpan(getApplicationContext(), bitmap);
                            SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                            messageView.setText(spannableString);
                            messageEdit.setText(spannableString);
                        }

                    }

                    // The drawing preview stays hidden until a drawing file for this day is found.
                    painterImage.setVisibility(View.INVISIBLE);
                    // This rebuilds the key from year, month and day. For a requested date those
                    // fields were read back from the Calendar, so the file name uses the same
                    // zero-based month format as the database key.
                    updateDateKey();
                    // A day's drawing is looked up as <external storage>/<app name>/<dateKey>_<app
                    // name>.png. The delete handler and each date-moving listener build the same
                    // path.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator;
                    File fileSource = new File(path + dateKey + "_" + getResources().getString(R.string.app_name) + ".png");

                    if (fileSource.exists()) {

                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);

                        int scale = 1;
                        // The drawing is downsampled with the same 200-pixel halving rule before
                        // it is shown in the preview.
                        while ((bmOptions.outWidth / scale / 2 >= 200) && (bmOptions.outHeight / scale / 2 >= 200)) {
                            scale *= 2;
                        }
                        bmOptions.inSampleSize = scale;
                        bmOptions.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);
                        painterImage.setImageBitmap(bitmap);
                        painterImage.setVisibility(View.VISIBLE);
                        // When a drawing exists, the buy button is removed and the painter button
                        // gets its normal icon.
                        painterButton.setImageResource(R.drawable.color_selector);
                        painterBuyButton.setVisibility(View.GONE);

                    }
                // The heart bar and mood image are set last. This setRating is not from the user,
                // so the rating listener writes nothing for it.
                heartRating.setRating(rating / 2.0F);
                showSmileImage();
            }
        }

        editButton.setOnClickListener(new EditClickListener());
        titleView.setOnClickListener(new TitleClickListener());
        messageView.setOnClickListener(new MessageClickListener());
        messageEdit.setOnClickListener(new MessageEditClickListener());
        tickImage.setOnClickListener(new SaveClickListener());
        // All three date-moving listeners receive this same Calendar instance, so after moving
        // with the arrows the picker opens at the moved date.
        nextArrow.setOnClickListener(new NextDayClickListener(calendar));
        previousArrow.setOnClickListener(new PreviousDayClickListener(calendar));
        dateView.setOnClickListener(new DatePickerClickListener(calendar));

        // Only the user's changes are written: the page's own setRating calls (a loaded entry's
        // rating, or the reset after Delete and on an empty day) write nothing.
        heartRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // The bar's value is doubled and truncated to an int: 3.5 hearts is stored as 7.
                int rate = (int)(2 * rating);
                // The count is read fresh because saves and deletes may have changed the day since
                // the page loaded.
                dateEntryCount = database.countDiaryOnDate(dateKey);
                if (dateEntryCount == 0) {
                    // Rating an empty day creates an entry with empty text, mood 1, category 1 and
                    // no media paths. The argument order follows the update call below: id, date,
                    // rating, title, body, mood, category, audio, image.
                    database.insertDiary(new DiaryEntry(1, dateKey, rate, "", "", 1, 1, "", ""));
                } else {
                    // For an existing day, every other field is re-read and written back as it
                    // was, so only the rating changes.
                    currentEntry = database.getDiary(dateKey);
                    loadEntry();
                    database.updateDiary(new DiaryEntry(entryId, entryDate, rate, title, message, smileId, category, audioPath, photoPath));
                }
                // After a rating, the prompts are put back only if the database has become empty.
                if (title != null) {
                    diaryCount = database.countDiaries();
                    if (diaryCount == 0) {
                        titleView.setText(getString(R.string.add_title));
                        titleEdit.setHint(getString(R.string.add_title));
                        messageView.setText(getString(R.string.text_day));
                        messageEdit.setHint(getString(R.string.text_day));
                    }
                }
            }
        });
        smileImage.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The mood picker receives the page's dateKey under datekey. This activity then
                // finishes, so it is not left on the back stack behind the picker.
                Intent smileIntent = new Intent(DiaryActivity.this, SmileActivity.class);
                smileIntent.putExtra("datekey", dateKey);
                startActivity(smileIntent);
                finish();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
        {
            // loadEntry copies again from currentEntry, which still holds the entry last fetched
            // by the page load, a move, an edit, a save or a rating; it is not fetched again here.
            // The confirmation dialog appears only when the day has exactly one entry.
            dateEntryCount = database.countDiaryOnDate(dateKey);
            loadEntry();
            if (dateEntryCount == 1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(DiaryActivity.this);
                builder.setTitle(getString(R.string.del_info));
                builder.setMessage(getString(R.string.del_mess))
                        .setPositiveButton(getString(R.string.del_ok_mess), new DeleteOkListener())
                        .setNegativeButton(getString(R.string.del_ko_mess), new DeleteCancelListener());
                builder.show();
            }
        }

            // Runs when the user confirms. It shows the interstitial if one is ready, without
            // waiting for it to close, deletes the entry, removes the day's drawing file and
            // resets the page to the empty-day state.
            class DeleteOkListener implements DialogInterface.OnClickListener
            {
                public void onClick(DialogInterface dialog, int id)
                {

                    if (interstitialAd.isLoaded()) {
                        // When the ad closes, a new one is requested, so the next isLoaded check
                        // refers to a fresh instance.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();

                            }
                        });
                        interstitialAd.show();
                    }

                    // The entry is deleted through a DiaryEntry built from the copied fields, so
                    // those fields must still describe this day's entry.
                    database.deleteDiary(new DiaryEntry(entryId, entryDate, rating, title, message, smileId, category, audioPath, photoPath));
                    updateDateKey();
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator;
                    File fileSource = new File(path + dateKey + "_" + getResources().getString(R.string.app_name) + ".png");

                    // The day's drawing file is removed along with the entry. If there is no file,
                    // the painter controls are left as they are.
                    if (fileSource.exists()) {
                        fileSource.delete();
                        painterImage.setVisibility(View.INVISIBLE);
                        painterButton.setImageResource(R.drawable.color_selector);
                    }

                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.del_toast), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Both branches clear the edit fields and hide delete, share and play. They
                    // differ only in the prompt shown: the first-use prompt when no entries
                    // remain, the everyday prompt otherwise.
                    diaryCount = database.countDiaries();
                    if (diaryCount == 0)
                    {
                        titleView.setText(getString(R.string.add_title));
                        titleEdit.setHint(getString(R.string.add_title));
                        messageView.setText(getString(R.string.text_day));
                        messageEdit.setHint(getString(R.string.text_day));
                        messageEdit.setText("");
                        titleEdit.setText("");
                        deleteButton.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                        playButton.setImageResource(R.drawable.music_selector);
                        playButton.setVisibility(View.GONE);

                        cameraButton.setImageResource(R.drawable.camera_selector);
                        painterButton.setImageResource(R.drawable.color_selector);

                    } else {
                        deleteButton.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                        playButton.setImageResource(R.drawable.music_selector);
                        playButton.setVisibility(View.GONE);
                        cameraButton.setImageResource(R.drawable.camera_selector);
                        painterButton.setImageResource(R.drawable.color_selector);
                        dateEntryCount = database.countDiaryOnDate(dateKey);
                        titleView.setText(getString(R.string.add_title));
                        titleEdit.setHint(getString(R.string.add_title));
                        messageView.setText(getString(R.string.every_day));
                        messageEdit.setHint(getString(R.string.every_day));
                        messageEdit.setText("");
                        titleEdit.setText("");
                    }
                    // Five hearts matches the stored default of 10. Because this set does not come
                    // from the user, the rating listener writes nothing for it.
                    heartRating.setRating(5);
                    smileImage.setImageResource(R.drawable.smile1);
                }
            }

            class DeleteCancelListener implements DialogInterface.OnClickListener
            {
                /**
                 * Cancelling leaves both the entry and the page unchanged.
                 */
                public void onClick(DialogInterface dialog, int id) { }
            }
        });



        cameraButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The camera screen receives dateKey under datekeycam. This page finishes before
                // the preloaded ad is shown.
                Intent cameraIntent = new Intent(DiaryActivity.this, CameraActivity.class);
                cameraIntent.putExtra("datekeycam", dateKey);
                startActivity(cameraIntent);
                finish();
                if(!adsRemoved && preloadAd.isLoaded()) {
                    preloadAd.show();
                }
            }
        });

        avatarImage.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v) {
                // The avatar screen is opened without a date, and this page finishes.
                Intent avatarIntent = new Intent(DiaryActivity.this, AvatarActivity.class);
                startActivity(avatarIntent);
                finish();
            }
        });

        painterButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v) {
                // When an ad is ready, the painter opens only after the ad closes; otherwise it
                // opens at once. Both paths pass dateKey under datekeypai and finish this page.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Intent painterIntent = new Intent(DiaryActivity.this, PainterActivity.class);
                            painterIntent.putExtra("datekeypai", dateKey);
                            startActivity(painterIntent);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent painterIntent = new Intent(DiaryActivity.this, PainterActivity.class);
                    painterIntent.putExtra("datekeypai", dateKey);
                    startActivity(painterIntent);
                    finish();
                }
            }
        });

        playButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The audio screen receives dateKey under datekeyret, the same extra name this
                // page reads in onCreate. This page stays open underneath.
                Intent audioIntent = new Intent(DiaryActivity.this, AudioActivity.class);
                audioIntent.putExtra("datekeyret", dateKey);
                startActivity(audioIntent);
            }
        });

        shareButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {

                // Share reads the day again and acts only when there is exactly one entry and it
                // has a title or a body.
                dateEntryCount = database.countDiaryOnDate(dateKey);
                if (dateEntryCount == 1) {
                    currentEntry = database.getDiary(dateKey);
                    loadEntry();
                    if ((!title.equals("") || !message.equals("")))
                    {
                        String shareSignature = getResources().getString(R.string.mess_share);
                        // The shared text is the title, the body, a signature line, an invitation
                        // line and a store link, separated by newlines.
                        String messageToShare = title + "\n" + message + "\n\n" + shareSignature + "\n\n" + getResources().getString(R.string.mess_try) + "\n" + "https://play.google.com/store/apps/details?id=com.example.secretdiary";

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, messageToShare);
                        shareIntent.setType("text/plain");
                        // The whole message is also used as the chooser's title.
                        startActivity(Intent.createChooser(shareIntent,  messageToShare));
                    }

                }
            }
        });

    }

    /**
     * Replaces interstitialAd with a new instance and starts loading it with a request that
     * registers the test device id from resources. Callers check isLoaded before showing, so an ad
     * still loading is skipped and the action goes ahead without it.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(DiaryActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest
                .Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);


    }

    public void onBuyPainterButtonClickedBuy(View v) {

	}
	
	/**
	 * Only logs the request code, the result code and the intent; the page is not updated.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d("SECRET", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	}

    /**
     * Inflates the main menu; onOptionsItemSelected handles its items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The list, monthly and settings items each open their screen and finish this page. The day
     * and menu items are consumed with no action, and any other id, including the home button,
     * goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()) {
            case R.id.itemDay:
            break;
            case R.id.itemList:

                // The list opens straight away even while an ad is showing; closing the ad only
                // requests the next one.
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

                startActivity(new Intent(this, ListEntryActivity.class));
                finish();
                break;
            case R.id.itemMenu:
            break;
            case R.id.itemMonth:
                startActivity(new Intent(this, MonthlyViewActivity.class));
                finish();
                // Here the preloaded ad is shown after the new screen starts, and only while
                // adsRemoved is false.
                if (!adsRemoved && preloadAd.isLoaded()) {
                    preloadAd.show();
                }
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                finish();
                if(!adsRemoved && preloadAd.isLoaded()) {
                    preloadAd.show();
                }
                break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }
	
    /**
     * Closes the database opened in onCreate. The media player is stopped and released, after
     * which it cannot be used again.
     */
    protected void onDestroy()
	{
        super.onDestroy();
	    database.close();
	    mediaPlayer.stop();
	    mediaPlayer.release();
	}
	
	public void onPause() {
	    super.onPause();
	}

	public void onResume() {
	    super.onResume();
	}
	
	/**
	 * Back asks for confirmation instead of leaving. Confirming opens the monthly view with
	 * FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing monthly view, and
	 * then finishes this page. Cancelling does nothing.
	 */
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.exit_title));
		builder.setMessage(getString(R.string.exit_mess))
			.setPositiveButton(getString(R.string.del_ok_mess), new DialogInterface.OnClickListener()
          	{ 
				public void onClick(DialogInterface dialog, int id)
            	{

                    // When an ad is ready, the monthly view opens only after the ad closes;
                    // otherwise it opens at once.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();

                                Intent intent = new Intent(DiaryActivity.this, MonthlyViewActivity.class);
                                intent.setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(DiaryActivity.this, MonthlyViewActivity.class);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

            	}
			})
        	.setNegativeButton(getString(R.string.del_ko_mess), new DialogInterface.OnClickListener()
            {
			  	public void onClick(DialogInterface dialog, int id)
              	{
				    
			  	}
            });
		builder.show();
	}
	
    /**
     * Copies every settings value the page uses into fields. It must run after settings is read
     * and before selectFontPath and the styling steps in onCreate.
     */
    public void loadSettings()
    {
        boot = settings.getBoot();
        password = settings.getPassword();
        textSize = settings.getFontSize();
        fontIndex = settings.getFontType();
        textColor = settings.getFontColor();
        alpha = settings.getBgTransparency();
        notification = settings.getNotification();
        notHour = settings.getNotHour();
        notMin = settings.getNotMin();
        backgroundId = settings.getBackground();
        paperId = settings.getPaper();
        nickname = settings.getNickname();
        avatarId = settings.getAvatar();
    }
    
    /**
     * Copies currentEntry into the flat fields that the listeners read. When currentEntry is null,
     * it shows a toast and leaves the fields as they were, so any later reads get the previous
     * entry's values.
     */
    public void loadEntry()
    {
		if (currentEntry != null){
	    entryId = currentEntry.getId();
	    entryDate = currentEntry.getDate();
	    rating = currentEntry.getRate();
	    title = currentEntry.getTitle();
        message = currentEntry.getBody();
        smileId = currentEntry.getSmile();
	    category = currentEntry.getCategory();
	    audioPath = currentEntry.getAudio();
        photoPath = currentEntry.getImage();
		}else {
			Toast.makeText(this, "Your diary is empty!!!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps smileId to a mood drawable. Ids 1–25 use the smile set in order, and ids 26–56 use the
	 * zmile set, so zmile n is id n+25 (id 30 shows zmile5). Any id outside 1–56 leaves the
	 * current image.
	 */
	public void showSmileImage()
	{
        if (smileId == 1) {
            smileImage.setImageResource(R.drawable.smile1);
        }
        if (smileId == 2) {
            smileImage.setImageResource(R.drawable.smile2);
        }
        if (smileId == 3) {
            smileImage.setImageResource(R.drawable.smile3);
        }
        if (smileId == 4) {
            smileImage.setImageResource(R.drawable.smile4);
        }
        if (smileId == 5) {
            smileImage.setImageResource(R.drawable.smile5);
        }
        if (smileId == 6) {
            smileImage.setImageResource(R.drawable.smile6);
        }
        if (smileId == 7) {
            smileImage.setImageResource(R.drawable.smile7);
        }
        if (smileId == 8) {
            smileImage.setImageResource(R.drawable.smile8);
        }
        if (smileId == 9) {
            smileImage.setImageResource(R.drawable.smile9);
        }
        if (smileId == 10) {
            smileImage.setImageResource(R.drawable.smile10);
        }
        if (smileId == 11) {
            smileImage.setImageResource(R.drawable.smile11);
        }
        if (smileId == 12) {
            smileImage.setImageResource(R.drawable.smile12);
        }
        if (smileId == 13) {
            smileImage.setImageResource(R.drawable.smile13);
        }
        if (smileId == 14) {
            smileImage.setImageResource(R.drawable.smile14);
        }
        if (smileId == 15) {
            smileImage.setImageResource(R.drawable.smile15);
        }
        if (smileId == 16) {
            smileImage.setImageResource(R.drawable.smile16);
        }
        if (smileId == 17) {
            smileImage.setImageResource(R.drawable.smile17);
        }
        if (smileId == 18) {
            smileImage.setImageResource(R.drawable.smile18);
        }
        if (smileId == 19) {
            smileImage.setImageResource(R.drawable.smile19);
        }
        if (smileId == 20) {
            smileImage.setImageResource(R.drawable.smile20);
        }
        if (smileId == 21) {
            smileImage.setImageResource(R.drawable.smile21);
        }
        if (smileId == 22) {
            smileImage.setImageResource(R.drawable.smile22);
        }
        if (smileId == 23) {
            smileImage.setImageResource(R.drawable.smile23);
        }
        if (smileId == 24) {
            smileImage.setImageResource(R.drawable.smile24);
        }
        if (smileId == 25) {
            smileImage.setImageResource(R.drawable.smile25);
        }
        if (smileId == 26) {
            smileImage.setImageResource(R.drawable.zmile1);
        }
        if (smileId == 27) {
            smileImage.setImageResource(R.drawable.zmile2);
        }
        if (smileId == 28) {
            smileImage.setImageResource(R.drawable.zmile3);
        }
        if (smileId == 29) {
            smileImage.setImageResource(R.drawable.zmile4);
        }
        if (smileId == 30) {
            smileImage.setImageResource(R.drawable.zmile5);
        }
        if (smileId == 31) {
            smileImage.setImageResource(R.drawable.zmile6);
        }
        if (smileId == 32) {
            smileImage.setImageResource(R.drawable.zmile7);
        }
        if (smileId == 33) {
            smileImage.setImageResource(R.drawable.zmile8);
        }
        if (smileId == 34) {
            smileImage.setImageResource(R.drawable.zmile9);
        }
        if (smileId == 35) {
            smileImage.setImageResource(R.drawable.zmile10);
        }
        if (smileId == 36) {
            smileImage.setImageResource(R.drawable.zmile11);
        }
        if (smileId == 37) {
            smileImage.setImageResource(R.drawable.zmile12);
        }
        if (smileId == 38) {
            smileImage.setImageResource(R.drawable.zmile13);
        }
        if (smileId == 39) {
            smileImage.setImageResource(R.drawable.zmile14);
        }
        if (smileId == 40) {
            smileImage.setImageResource(R.drawable.zmile15);
        }
        if (smileId == 41) {
            smileImage.setImageResource(R.drawable.zmile16);
        }
        if (smileId == 42) {
            smileImage.setImageResource(R.drawable.zmile17);
        }
        if (smileId == 43) {
            smileImage.setImageResource(R.drawable.zmile18);
        }
        if (smileId == 44) {
            smileImage.setImageResource(R.drawable.zmile19);
        }
        if (smileId == 45) {
            smileImage.setImageResource(R.drawable.zmile20);
        }
        if (smileId == 46) {
            smileImage.setImageResource(R.drawable.zmile21);
        }
        if (smileId == 47) {
            smileImage.setImageResource(R.drawable.zmile22);
        }
        if (smileId == 48) {
            smileImage.setImageResource(R.drawable.zmile23);
        }
        if (smileId == 49) {
            smileImage.setImageResource(R.drawable.zmile24);
        }
        if (smileId == 50) {
            smileImage.setImageResource(R.drawable.zmile25);
        }
        if (smileId == 51) {
            smileImage.setImageResource(R.drawable.zmile26);
        }
        if (smileId == 52) {
            smileImage.setImageResource(R.drawable.zmile27);
        }
        if (smileId == 53) {
            smileImage.setImageResource(R.drawable.zmile28);
        }
        if (smileId == 54) {
            smileImage.setImageResource(R.drawable.zmile29);
        }
        if (smileId == 55) {
            smileImage.setImageResource(R.drawable.zmile30);
        }
        if (smileId == 56) {
            smileImage.setImageResource(R.drawable.zmile31);
        }

	}

	/**
	 * Builds the key from the year, the zero-based month padded to two digits and the day padded
	 * to two digits; exactly one of the four branches matches. For example, 5 March 2024 (month 2)
	 * gives 20240205, and 15 December 2024 (month 11) gives 20241115.
	 */
	public void updateDateKey() {
        if ((month < 10) && (day < 10)) {
            dateKey = String.valueOf(year) + "0"  + String.valueOf(month) + "0" + String.valueOf(day);
        }
        if ((month >= 10) && (day < 10)) {
            dateKey = String.valueOf(year) + String.valueOf(month) + "0" + String.valueOf(day);
        }
        if ((month < 10) && (day >= 10)) {
            dateKey = String.valueOf(year) + "0" + String.valueOf(month) + String.valueOf(day);
        }
        if ((month >= 10) && (day >= 10)) {
            dateKey = String.valueOf(year) + String.valueOf(month) + String.valueOf(day);
        }
	}

    /**
     * Maps fontIndex 0–20 to a font file in assets; any other index leaves fontPath unchanged.
     */
    public void selectFontPath() {
        if (fontIndex == 0) {
            fontPath = "fonts/Adore.ttf";
        }
        if (fontIndex == 1) {
            fontPath = "fonts/Affection.ttf";
        }
        if (fontIndex == 2) {
            fontPath = "fonts/Amour.ttf";
        }
        if (fontIndex == 3) {
            fontPath = "fonts/Benevolence.ttf";
        }
        if (fontIndex == 4) {
            fontPath = "fonts/Devotion.ttf";
        }
        if (fontIndex == 5) {
            fontPath = "fonts/Emotion.ttf";
        }
        if (fontIndex == 6) {
            fontPath = "fonts/Empathy.otf";
        }
        if (fontIndex == 7) {
            fontPath = "fonts/Flame.ttf";
        }
        if (fontIndex == 8) {
            fontPath = "fonts/Friendship.otf";
        }
        if (fontIndex == 9) {
            fontPath = "fonts/Happiness.ttf";
        }
        // Asset names must match exactly, including the upper-case TTF extensions used for some
        // files.
        if (fontIndex == 10) {
            fontPath = "fonts/Harmony.TTF";
        }
        if (fontIndex == 11) {
            fontPath = "fonts/Heart.ttf";
        }
        if (fontIndex == 12) {
            fontPath = "fonts/Infatuation.ttf";
        }
        if (fontIndex == 13) {
            fontPath = "fonts/Life.ttf";
        }
        if (fontIndex == 14) {
            fontPath = "fonts/Love.ttf";
        }
        if (fontIndex == 15) {
            fontPath = "fonts/Passion.ttf";
        }
        if (fontIndex == 16) {
            fontPath = "fonts/Respect.TTF";
        }
        if (fontIndex == 17) {
            fontPath = "fonts/Sentiment.ttf";
        }
        if (fontIndex == 18) {
            fontPath = "fonts/Smile.otf";
        }
        if (fontIndex == 19) {
            fontPath = "fonts/Soul.ttf";
        }
        if (fontIndex == 20) {
            fontPath = "fonts/Spirit.ttf";
        }

    }

    /**
     * Hides the soft keyboard using the given field's window token, so the field must still be
     * attached to a window.
     */
    private void hideKeyboard(EditText editText) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    /**
     * Focus is requested first because showSoftInput acts on the view that has focus.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        mgr.showSoftInput(view, 0);
    }

    /**
     * Moves the shared Calendar back one day and refreshes the label and key. It then shows the
     * stored entry if the day has exactly one, and otherwise the empty-day prompts and defaults.
     */
    class PreviousDayClickListener implements OnClickListener
    {
        final Calendar calendar;

        PreviousDayClickListener(Calendar calendar)
        {
            this.calendar = calendar;
        }

        public void onClick(View view)
        {
            // The media icons are reset before the move, so no icon state from the previous day
            // carries over.
            cameraButton.setImageResource(R.drawable.camera_selector);
            playButton.setImageResource(R.drawable.music_selector);
            painterButton.setImageResource(R.drawable.color_selector);
            // Calendar.add handles rollover: from 1 March it goes to 28 or 29 February, and from 1
            // January to 31 December of the year before.
            this.calendar.add(Calendar.DATE, -1);
            year = this.calendar.get(Calendar.YEAR);
            month = this.calendar.get(Calendar.MONTH);
            day = this.calendar.get(Calendar.DAY_OF_MONTH);
            if (Locale.getDefault().getLanguage().equals("ar"))
            {
                dateText = this.calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) +", " + day + " " + this.calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) +" " + year;
            }
            else
            {
                dateText = this.calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) +", " + day + " " + this.calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) +" " + year;
            }
            Log.w("msg","Back Arrow Click - mYear :-  " + year + "\n" + "mMonth :- " + month + "\n" + "mDay :- " + day );
            dateView.setText(dateText);
            // The key must be rebuilt after year, month and day change and before the count
            // lookup, which uses it.
            updateDateKey();
            dateEntryCount = database.countDiaryOnDate(dateKey);
            if (dateEntryCount == 1) {
                currentEntry = database.getDiary(dateKey);
                loadEntry();
                if (!photoPath.equals(""))
                {
                    cameraButton.setImageResource(R.drawable.camera_selector);
                }
                if (!audioPath.equals(""))
                {
                    playButton.setImageResource(R.drawable.music_selector);
                }
                if ((dateEntryCount == 1) && (!title.equals("") || !message.equals("")))
                {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE); }
                // Title and body are set first, because the photo block below appends to the body
                // view's text.
                titleView.setText(title);
                Log.w("msg","Next Arrow Click - txtTitleView :- " + titleView.getText().toString());
                titleEdit.setText(title);
                Log.w("msg","Next Arrow Click - txtTitle :- " + titleEdit.getText().toString());
                messageView.setText(message);
                Log.w("msg","Next Arrow Click - txtMessageView :- " + messageView.getText().toString());
                messageEdit.setText(message);
                Log.w("msg","Next Arrow Click - txtMessage :- " + messageEdit.getText().toString());

                // Handles the photo as onCreate does: power-of-two downsampling with the 200-pixel
                // rule, rotation for paths containing the camera folder name, and the image
                // appended after the body.
                if (!photoPath.equals("")) {

                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoPath, bmOptions);
                    int scaleImage = 1;
                    while ((bmOptions.outWidth / scaleImage / 2 >= 200) && (bmOptions.outHeight / scaleImage / 2 >= 200)) {
                        scaleImage *= 2;
                    }
                    bmOptions.inSampleSize = scaleImage;
                    bmOptions.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);

                    if (bitmap != null && photoPath.toLowerCase().contains(cameraDirName.toLowerCase())) {
                        Log.w("msg", "DIRCAMERA.toLowerCase() - if 456");
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        ImageSpan imageSpan = new ImageSpan(getApplicationContext(), rotatedBitmap);
                        SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                        messageView.setText(spannableString);
                        messageEdit.setText(spannableString);
                    } else {
                        Log.w("msg", "DIRCAMERA.toLowerCase() - else 456");
                        ImageSpan imageSpan = new ImageSpan(getApplicationContext(), bitmap);
                        SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                        messageView.setText(spannableString);
                        messageEdit.setText(spannableString);
                    }

                }

                showSmileImage();
                heartRating.setRating(rating / 2.0F);
                // The drawing preview stays hidden unless this day's drawing file exists.
                painterImage.setVisibility(View.INVISIBLE);
                updateDateKey();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator;
                File fileSource = new File(path + dateKey + "_" + getResources().getString(R.string.app_name) + ".png");

                if (fileSource.exists()) {

                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);

                    int scale = 1;
                    while ((bmOptions.outWidth / scale / 2 >= 200) && (bmOptions.outHeight / scale / 2 >= 200)) {
                        scale *= 2;
                    }
                    bmOptions.inSampleSize = scale;
                    bmOptions.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);
                    painterImage.setImageBitmap(bitmap);
                    painterImage.setVisibility(View.VISIBLE);
                    painterButton.setImageResource(R.drawable.color_selector);
                    painterBuyButton.setVisibility(View.INVISIBLE);

                }

                if ((dateEntryCount == 1) && (!photoPath.equals(""))) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoPath, bmOptions);
                    int scale = 1;
                    while ((bmOptions.outWidth / scale / 2 >= 90) && (bmOptions.outHeight / scale / 2 >= 90)) {
                        scale *= 2;
                    }
                    bmOptions.inSampleSize = scale;
                    bmOptions.inJustDecodeBounds = false;
                    BitmapFactory.decodeFile(photoPath, bmOptions);
                }
                // Delete is offered only on a loaded single-entry day.
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                // A day with no entry, or with more than one, shows the prompts with empty edit
                // fields, five hearts, the first mood image, no delete button and no drawing.
                diaryCount = database.countDiaries();
                if (diaryCount == 0) {
                    titleView.setText(getString(R.string.add_title));
                    titleEdit.setHint(getString(R.string.add_title));
                    messageView.setText(getString(R.string.text_day));
                    messageEdit.setHint(getString(R.string.text_day));
                    messageEdit.setText("");
                    titleEdit.setText("");
                } else {
                    titleView.setText(getString(R.string.add_title));
                    titleEdit.setHint(getString(R.string.add_title));
                    messageView.setText(getString(R.string.every_day));
                    messageEdit.setHint(getString(R.string.every_day));
                    messageEdit.setText("");
                    titleEdit.setText("");
                }
                heartRating.setRating(5);
                smileImage.setImageResource(R.drawable.smile1);
                deleteButton.setVisibility(View.GONE);
                painterImage.setVisibility(View.INVISIBLE);
            }
            dateView.setText(dateText);
        }
    }

    /**
     * Works like the previous-day listener but one day forward. The drawing preview is hidden
     * before the move and shown again only if the new day's drawing file exists.
     */
    class NextDayClickListener implements OnClickListener
    {
        final Calendar calendar;

        NextDayClickListener(Calendar calendar)
        {
            this.calendar = calendar;
        }

        public void onClick(View view)
        {
            painterImage.setVisibility(View.INVISIBLE);
            cameraButton.setImageResource(R.drawable.camera_selector);
            playButton.setImageResource(R.drawable.music_selector);
            painterButton.setImageResource(R.drawable.color_selector);
            // Adding one day to 31 December moves to 1 January of the next year, and year, month
            // and day are read back from the Calendar.
            this.calendar.add(Calendar.DATE, 1);
            year = this.calendar.get(Calendar.YEAR);
            month = this.calendar.get(Calendar.MONTH);
            day = this.calendar.get(Calendar.DAY_OF_MONTH);
            if (Locale.getDefault().getLanguage().equals("ar"))
            {
                dateText = this.calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) +", " + day + " " + this.calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) +" " + year;
            }
            else
            {
                dateText = this.calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) +", " + day + " " + this.calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) +" " + year;
            }
            Log.w("msg","Next Arrow Click - mYear :-  " + year + "\n" + "mMonth :- " + month + "\n" + "mDay :- " + day );
            dateView.setText(dateText);
            updateDateKey();
            dateEntryCount = database.countDiaryOnDate(dateKey);
            if (dateEntryCount == 1) {
                currentEntry = database.getDiary(dateKey);
                loadEntry();
                if (!photoPath.equals(""))
                {
                    cameraButton.setImageResource(R.drawable.camera_selector);
                }
                if (!audioPath.equals(""))
                {
                    playButton.setImageResource(R.drawable.music_selector);
                }
                if ((dateEntryCount == 1) && (!title.equals("") || !message.equals("")))
                {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE); }
                titleView.setText(title);
                Log.w("msg","Next Arrow Click - txtTitleView :- " + titleView.getText().toString());
                titleEdit.setText(title);
                Log.w("msg","Next Arrow Click - txtTitle :- " + titleEdit.getText().toString());
                messageView.setText(message);
                Log.w("msg","Next Arrow Click - txtMessageView :- " + messageView.getText().toString());
                messageEdit.setText(message);
                Log.w("msg","Next Arrow Click - txtMessage :- " + messageEdit.getText().toString());

                // Same photo handling as onCreate and the previous-day listener, appended to the
                // body that was just set.
                if (!photoPath.equals("")) {

                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoPath, bmOptions);
                    int scaleImage = 1;
                    while ((bmOptions.outWidth / scaleImage / 2 >= 200) && (bmOptions.outHeight / scaleImage / 2 >= 200)) {
                        scaleImage *= 2;
                    }
                    bmOptions.inSampleSize = scaleImage;
                    bmOptions.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);

                    if (bitmap != null && photoPath.toLowerCase().contains(cameraDirName.toLowerCase())) {
                        Log.w("msg", "DIRCAMERA.toLowerCase() - if 123");
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        ImageSpan imageSpan = new ImageSpan(getApplicationContext(), rotatedBitmap);
                        SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                        messageView.setText(spannableString);
                        messageEdit.setText(spannableString);
                    } else {
                        Log.w("msg", "DIRCAMERA.toLowerCase() - else 123");
                        ImageSpan imageSpan = new ImageSpan(getApplicationContext(), bitmap);
                        SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                        messageView.setText(spannableString);
                        messageEdit.setText(spannableString);
                    }

                }

                showSmileImage();
                heartRating.setRating(rating / 2.0F);
                deleteButton.setVisibility(View.VISIBLE);
                updateDateKey();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator;
                File fileSource = new File(path + dateKey + "_" + getResources().getString(R.string.app_name) + ".png");

                if (fileSource.exists()) {

                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);

                    int scale = 1;
                    while ((bmOptions.outWidth / scale / 2 >= 200) && (bmOptions.outHeight / scale / 2 >= 200)) {
                        scale *= 2;
                    }
                    bmOptions.inSampleSize = scale;
                    bmOptions.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);
                    painterImage.setImageBitmap(bitmap);
                    painterImage.setVisibility(View.VISIBLE);
                    painterButton.setImageResource(R.drawable.color_selector);
                    painterBuyButton.setVisibility(View.INVISIBLE);

                }

            } else {
                diaryCount = database.countDiaries();
                if (diaryCount == 0) {
                    titleView.setText(getString(R.string.add_title));
                    titleEdit.setHint(getString(R.string.add_title));
                    messageView.setText(getString(R.string.text_day));
                    messageEdit.setHint(getString(R.string.text_day));
                    messageEdit.setText("");
                    titleEdit.setText("");
                } else {
                    titleView.setText(getString(R.string.add_title));
                    titleEdit.setHint(getString(R.string.add_title));
                    messageView.setText(getString(R.string.every_day));
                    messageEdit.setHint(getString(R.string.every_day));
                    messageEdit.setText("");
                    titleEdit.setText("");
                }
                heartRating.setRating(5);
                smileImage.setImageResource(R.drawable.smile1);
                deleteButton.setVisibility(View.GONE);
                painterImage.setVisibility(View.INVISIBLE);
            }
            dateView.setText(dateText);
        }
    }

    /**
     * Writes the edit fields to the day's entry and switches the page back to view mode. If both
     * fields are empty, nothing is written. Otherwise a new entry is inserted with rating 10, mood
     * 1 and no media, or the existing entry is updated while keeping its rating, mood, category,
     * audio and photo.
     */
    class SaveClickListener implements OnClickListener
    {
        public void onClick(View view)
        {
            // The count is taken before the write and decides between insert and update.
            dateEntryCount = database.countDiaryOnDate(dateKey);
            // With both fields empty nothing is stored, but the page still returns to view mode
            // below.
            if (titleEdit.getText().toString().equals("") && (messageEdit.getText().toString().equals("")))
            {
                titleEdit.setText("");
                messageEdit.setText("");
            }
            else
            {
                if (dateEntryCount == 0) {
                    database.insertDiary(new DiaryEntry(1, dateKey, 10, titleEdit.getText().toString(), messageEdit.getText().toString(), 1, 1, "", ""));
                } else {
                    currentEntry = database.getDiary(dateKey);
                    loadEntry();
                    // loadEntry must run before this update so that the kept values come from this
                    // day's stored entry.
                    database.updateDiary(new DiaryEntry(entryId, entryDate, rating, titleEdit.getText().toString(), messageEdit.getText().toString(), smileId, category, audioPath, photoPath));
                }
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.save_mess), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // The entry and the day's count are re-read after writing so the page shows what
                // was stored rather than the raw edit fields.
                currentEntry = database.getDiary(dateKey);
                dateEntryCount = database.countDiaryOnDate(dateKey);
                loadEntry();
                titleView.setText(title);
                Log.w("msg","Next Arrow Click - txtTitleView :- " + titleView.getText().toString());
                titleEdit.setText(title);
                Log.w("msg","Next Arrow Click - txtTitle :- " + titleEdit.getText().toString());
                messageView.setText(message);
                Log.w("msg","Next Arrow Click - txtMessageView :- " + messageView.getText().toString());
                messageEdit.setText(message);
                Log.w("msg","Next Arrow Click - txtMessage :- " + messageEdit.getText().toString());
                // Delete stays hidden while the stored entry still has every default: empty text,
                // mood 1 and rating 10.
                if ((title.equals("") && message.equals("")) && (smileId == 1) && (rating == 10))
                {
                }
                else
                {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                if ((dateEntryCount == 1) && (!title.equals("") || !message.equals("")))
                {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE); }
                // Play is hidden after saving whatever the entry's audio, and the camera and
                // painter buttons are shown again.
                playButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.VISIBLE);
                if(painterUnlocked) {
                    painterBuyButton.setVisibility(View.GONE);
                    painterButton.setVisibility(View.VISIBLE);
                }
                else {
                    painterBuyButton.setVisibility(View.GONE);
                    painterButton.setVisibility(View.VISIBLE);
                }
                cameraButton.setImageResource(R.drawable.camera_selector);
                playButton.setImageResource(R.drawable.music_selector);

                // The photo is appended to the re-read body with the same downsampling and
                // rotation rules used elsewhere.
                if (!photoPath.equals(""))
                {
                    cameraButton.setImageResource(R.drawable.camera_selector);

                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoPath, bmOptions);
                    int scale = 1;
                    while ((bmOptions.outWidth / scale / 2 >= 200) && (bmOptions.outHeight / scale / 2 >= 200)) {
                        scale *= 2;
                    }
                    bmOptions.inSampleSize = scale;
                    bmOptions.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);
                    if (bitmap != null && photoPath.toLowerCase().contains(cameraDirName.toLowerCase())) {
                        Log.w("msg", "DIRCAMERA.toLowerCase() - if");
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        ImageSpan imageSpan = new ImageSpan(getApplicationContext(), rotatedBitmap);
                        SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                        messageView.setText(spannableString);
                        messageEdit.setText(spannableString);
                    } else {
                        Log.w("msg", "DIRCAMERA.toLowerCase() - else");
                        ImageSpan imageSpan = new ImageSpan(getApplicationContext(), bitmap);
                        SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                        messageView.setText(spannableString);
                        messageEdit.setText(spannableString);
                    }
                }

                // The drawing preview is refreshed from this day's file, using the same path and
                // 200-pixel rule as the page load.
                painterImage.setVisibility(View.INVISIBLE);
                updateDateKey();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator;
                File fileSource = new File(path + dateKey + "_" + getResources().getString(R.string.app_name) + ".png");

                if (fileSource.exists()) {

                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);

                    int scale = 1;
                    while ((bmOptions.outWidth / scale / 2 >= 200) && (bmOptions.outHeight / scale / 2 >= 200)) {
                        scale *= 2;
                    }
                    bmOptions.inSampleSize = scale;
                    bmOptions.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);
                    painterImage.setImageBitmap(bitmap);
                    painterImage.setVisibility(View.VISIBLE);
                    painterButton.setImageResource(R.drawable.color_selector);
                    painterBuyButton.setVisibility(View.INVISIBLE);

                }


                if (!audioPath.equals(""))
                {
                    playButton.setImageResource(R.drawable.music_selector);
                }
            }
            // View mode is restored in both the saved case and the empty case: edit fields hidden,
            // display views, navigation and mood shown, controls clickable again, and the page
            // background made fully opaque.
            editButton.setVisibility(View.VISIBLE);
            tickImage.setVisibility(View.GONE);
            titleEdit.setVisibility(View.INVISIBLE);
            messageEdit.setVisibility(View.INVISIBLE);
            findViewById(R.id.llBottomSub).setVisibility(View.VISIBLE);
            findViewById(R.id.llDrawSub).setVisibility(View.VISIBLE);
            findViewById(R.id.imgYourAvatar).setVisibility(View.VISIBLE);
            findViewById(R.id.imgSmile).setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            titleEdit.getBackground().setAlpha(alpha);
            messageEdit.getBackground().setAlpha(alpha);
            smileImage.setVisibility(View.VISIBLE);
            heartRating.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
            previousArrow.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            nextArrow.setClickable(true);
            previousArrow.setClickable(true);
            dateView.setClickable(true);
            smileImage.setClickable(true);
            ((RelativeLayout)findViewById(R.id.linLayDiary)).getBackground().setAlpha(255);
            // The keyboard is closed using the body field's window token.
            hideKeyboard(messageEdit);
        }
    }

    /**
     * A tap on the body field in edit mode hides the rating, mood, arrows and date, and shows the
     * title field in place of its display view.
     */
    class MessageEditClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            heartRating.setVisibility(View.GONE);
            smileImage.setVisibility(View.GONE);
            nextArrow.setVisibility(View.GONE);
            previousArrow.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);

            titleEdit.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            smileImage.setVisibility(View.GONE);
        }
    }

    /**
     * In view mode a tap on the body only shows a hint to use the edit button.
     */
    class MessageClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            Toast.makeText(DiaryActivity.this, "Please click on edit button.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same hint for the title view; editing starts only from the edit button.
     */
    class TitleClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            Toast.makeText(DiaryActivity.this, "Please click on edit button.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enters edit mode. It refreshes the fields from the database when the day has exactly one
     * entry, hides the action buttons and bottom bars, shows the edit fields with opaque
     * backgrounds and the keyboard, and disables date navigation until save.
     */
    class EditClickListener implements OnClickListener
    {
        public void onClick(View view)
        {
            findViewById(R.id.llDrawSub).setVisibility(View.GONE);
            findViewById(R.id.llBottomSub).setVisibility(View.GONE);
            findViewById(R.id.imgYourAvatar).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgSmile).setVisibility(View.INVISIBLE);
            dateEntryCount = database.countDiaryOnDate(dateKey);
            if (dateEntryCount == 1)
            {
                currentEntry = database.getDiary(dateKey);
                loadEntry();
                titleView.setText(title);

                titleEdit.setText(title);

                messageView.setText(message);

                messageEdit.setText(message);

                if (!photoPath.equals(""))
                {
                    cameraButton.setImageResource(R.drawable.camera_selector);
                }
            }
            deleteButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            painterButton.setVisibility(View.GONE);
            painterBuyButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.GONE);
            tickImage.setVisibility(View.VISIBLE);
            titleEdit.setVisibility(View.VISIBLE);

            messageEdit.setVisibility(View.VISIBLE);

            // Focus goes to the title first so that showSoftInput has a focused field to act on.
            titleEdit.requestFocus();
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(titleEdit,InputMethodManager.SHOW_IMPLICIT);
            titleView.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.INVISIBLE);
            titleEdit.getBackground().setAlpha(255);
            messageEdit.getBackground().setAlpha(255);

            ((RelativeLayout)findViewById(R.id.linLayDiary)).getBackground().setAlpha(alpha-(alpha/5));
            // The page background has just been faded to alpha minus a fifth, so 200 becomes 160.
            // The arrows, date and mood are made unclickable so the page date cannot change while
            // edits are unsaved.
            nextArrow.setClickable(false);
            previousArrow.setClickable(false);
            dateView.setClickable(false);
            smileImage.setClickable(false);
            heartRating.setVisibility(View.GONE);
            smileImage.setVisibility(View.GONE);
            nextArrow.setVisibility(View.GONE);
            previousArrow.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Opens a date picker at the page's current date. The chosen date is written into the shared
	 * Calendar, and the page reloads the same way the arrow listeners do.
	 */
	class DatePickerClickListener implements OnClickListener
	    {
	        final Calendar calendar;
	        
	        DatePickerClickListener(Calendar calendar)
	        {
	            this.calendar = calendar;
	        }

	        class DateSetListener implements DatePickerDialog.OnDateSetListener
	        {
	        	/**
	        	 * The parameters hide the activity fields of the same names, so the fields are
	        	 * assigned through DiaryActivity.this. The picker's month is zero-based, matching
	        	 * Calendar.
	        	 */
	        	public void onDateSet(DatePicker view, int year, int month, int day)
	        	{
                    cameraButton.setImageResource(R.drawable.camera_selector);
                    playButton.setImageResource(R.drawable.music_selector);
                    playButton.setVisibility(View.GONE);
                    painterButton.setImageResource(R.drawable.color_selector);
                    // Only the date fields of the shared Calendar change; the time of day is kept.
                    calendar.set(year, month, day);
                    dateView.setText(dateText);
	                DiaryActivity.this.year = calendar.get(Calendar.YEAR);
	                DiaryActivity.this.month = calendar.get(Calendar.MONTH);
	                DiaryActivity.this.day = calendar.get(Calendar.DAY_OF_MONTH);
	                if (Locale.getDefault().getLanguage().equals("ar"))
                    {
	                    dateText = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) +", " + DiaryActivity.this.day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) +" " + DiaryActivity.this.year;
                    }
	                else
                    {
	                    dateText = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) +", " + DiaryActivity.this.day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) +" " + DiaryActivity.this.year;
                    }
                    dateView.setText(dateText);
                    updateDateKey();
	                dateEntryCount = database.countDiaryOnDate(dateKey);
	                if (dateEntryCount == 1) {
		                currentEntry = database.getDiary(dateKey);
		                loadEntry();
		                if (!photoPath.equals(""))
		                {
		                    cameraButton.setImageResource(R.drawable.camera_selector);
		                }
                        if (!audioPath.equals(""))
                        {
                            playButton.setImageResource(R.drawable.music_selector);
                            // Play was hidden at the start of this handler; it is shown again only
                            // when the chosen day has audio.
                            playButton.setVisibility(View.VISIBLE);
                        }
                        if ((dateEntryCount == 1) && (!title.equals("") || !message.equals("")))
                        {
                            shareButton.setVisibility(View.VISIBLE);
                        } else {
                            shareButton.setVisibility(View.GONE); }
                        titleView.setText(title);
                        titleEdit.setText(title);
                        messageView.setText(message);
                        messageEdit.setText(message);

                        // Same photo handling as the page load: downsampled, rotated for
                        // camera-folder paths, and appended after the body.
                        if (!photoPath.equals("")) {

                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(photoPath, bmOptions);
                            int scaleImage = 1;
                            while ((bmOptions.outWidth / scaleImage / 2 >= 200) && (bmOptions.outHeight / scaleImage / 2 >= 200)) {
                                scaleImage *= 2;
                            }
                            bmOptions.inSampleSize = scaleImage;
                            bmOptions.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);

                            if (bitmap != null && photoPath.toLowerCase().contains(cameraDirName.toLowerCase())) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90);
                                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                ImageSpan imageSpan = new ImageSpan(getApplicationContext(), rotatedBitmap);
                                SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                                messageView.setText(spannableString);
                                messageEdit.setText(spannableString);
                            } else {
                                ImageSpan imageSpan = new ImageSpan(getApplicationContext(), bitmap);
                                SpannableString spannableString =new SpannableString(messageView.getText().toString().concat("\n   " + getString(R.string.input_image) + "\n         "));
                                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), 0);
                                messageView.setText(spannableString);
                                messageEdit.setText(spannableString);
                            }

                        }

		                showSmileImage();
		                heartRating.setRating(rating / 2.0F);
        	            deleteButton.setVisibility(View.VISIBLE);
        	            painterImage.setVisibility(View.INVISIBLE);
                        updateDateKey();
        	            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_name) + File.separator;
	                    File fileSource = new File(path + dateKey + "_" + getResources().getString(R.string.app_name) + ".png");
	
	                    // The drawing preview is shown only when this day's file exists, using the
	                    // same path and 200-pixel rule.
	                    if (fileSource.exists())
	                    {
	
	                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	                        bmOptions.inJustDecodeBounds = true;
	                        BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);
	                
	                        int scale = 1;
	                        while ((bmOptions.outWidth/scale/2 >= 200) && (bmOptions.outHeight/scale/2 >= 200))
                            {
	                        	scale *=2;
                            }
	                        bmOptions.inSampleSize = scale;
	                        bmOptions.inJustDecodeBounds = false;
	                        Bitmap bitmap = BitmapFactory.decodeFile(fileSource.getAbsolutePath(), bmOptions);
	                        painterImage.setImageBitmap(bitmap);
	                        painterImage.setVisibility(View.VISIBLE);
	                        painterButton.setImageResource(R.drawable.color_selector);
	                        painterBuyButton.setVisibility(View.INVISIBLE);
	
	                    }
	                }
	                else
                    {
	                	// The same empty-day reset as the arrow listeners: prompts, empty edit
	                	// fields, five hearts, the first mood image, and no delete button or
	                	// drawing.
	                	diaryCount = database.countDiaries();
	                	if (diaryCount == 0) {
		                	titleView.setText(getString(R.string.add_title));
		                	titleEdit.setHint(getString(R.string.add_title));
		                	messageView.setText(getString(R.string.text_day));
		                	messageEdit.setHint(getString(R.string.text_day));
                            messageEdit.setText("");
                            titleEdit.setText("");
		                } else {
		                	titleView.setText(getString(R.string.add_title));
		                	titleEdit.setHint(getString(R.string.add_title));
		                	messageView.setText(getString(R.string.every_day));
		                	messageEdit.setHint(getString(R.string.every_day));
                            messageEdit.setText("");
                            titleEdit.setText("");
		                }
		                heartRating.setRating(5);
		                smileImage.setImageResource(R.drawable.smile1);
		                deleteButton.setVisibility(View.GONE);
		                painterImage.setVisibility(View.INVISIBLE);
	                }
	        	}
	        }

	    	/**
	    	 * A new dialog and listener are created on each click. The dialog opens at the year,
	    	 * month and day fields, which the arrow and picker handlers keep in step with the
	    	 * shared Calendar.
	    	 */
	    	public void onClick(View view)
	    	{
	    		DateSetListener dateListener = new DateSetListener();
	    		DatePickerDialog dateDialog = new DatePickerDialog(DiaryActivity.this, dateListener, year, month, day);
                Log.w("msg", "onClick() - mDatePicker :- " + dateDialog);
                dateDialog.setTitle(getString(R.string.txt_date_cal));
	    		dateDialog.show();
	    		
	    	}
	
	    }

}
