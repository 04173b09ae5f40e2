/*
 * Lets the user attach one picture to the diary entry of the date passed in the "datekeycam"
 * extra, either from the camera or from the gallery, and then remove or save it. onCreate opens
 * the source chooser at once. When exactly one entry exists for the date and it has an image,
 * onCreate also decodes that file at reduced size into the view. onActivityResult turns each
 * picture result into a file path in the path field and a preview, and DoneClickListener writes
 * path to the database and returns to DiaryActivity. Several actions first show a loaded
 * interstitial ad, run only after it is closed, and reload a new ad.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.DiaryEntry;

public class CameraActivity extends BaseActivity {

    /**
     * Copy of the loaded entry's columns, filled by loadEntryFields and reused whenever an entry
     * is rewritten with only its image changed.
     */
    int a_id, a_rate, a_smile, a_category;
    String a_date, a_title, a_body, a_audio, a_image;
    DiaryDbHelper dbr;
    DiaryEntry entry;
    int entryCount;
    ImageView img;
    ImageButton btn_del;
    Button btn_img_done;
    /**
     * Angle in degrees applied to the last shown bitmap: 90 for camera shots and for paths
     * matching mPath, otherwise 0.
     */
    int rotation;
    /**
     * Absolute path of the image taken or picked in this session; empty means none, and Done then
     * keeps whatever image is stored.
     */
    String path = "";
    /**
     * Replaced by a fresh instance each time loadInterstitialAd runs, so listeners are always set
     * on the ad that is about to be shown.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    // images whose path contains this text are shown rotated by 90 degrees
    public String mPath = "Camera";
    public boolean isPictureAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_camera);
        /**************************************************** Banner Ads ********************************************************/
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id)).build();
        adView.loadAd(adRequest);
        // Hides the banner when neither mobile data nor Wi-Fi is connected.
        updateAdVisibility();
        /********************************************** Interstitial Ads *********************************************************/
        loadInterstitialAd();
        /************************************************************************************************************************/

        img = (ImageView) findViewById(R.id.imgCamera);
        btn_del = (ImageButton) findViewById(R.id.imageDel);
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.app_bar_font));
        String title = getString(R.string.title_actionbar);
        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        SS.setSpan(new CustomTypefaceSpan("test", tf), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        // Date key of the entry being edited; an empty string means no date was passed, and then
        // no entry is loaded.
        String s = "datekeycam";
        Intent i = getIntent();
        String extra = i.getStringExtra(s);
        dbr = new DiaryDbHelper(this.getApplicationContext());
        // The chooser opens right away, before any stored image is decoded below.
        showImageOptionsDialog();
        img = (ImageView) findViewById(R.id.imgCamera);
        img.setOnClickListener(new PhotoClickListener());
        btn_del = (ImageButton) findViewById(R.id.imageDel);
        // The date is handed to both listeners so they can reread or save the entry when clicked.
        btn_del.setOnClickListener(new DeleteClickListener(extra));
        btn_img_done = (Button) findViewById(R.id.imageDone);
        btn_img_done.setOnClickListener(new DoneClickListener(extra));

        if (!extra.equals("")) {
            entryCount = dbr.countDiaryOnDate(extra);
            entry = dbr.getDiary(extra);
            loadEntryFields();

            // The stored image is shown only when the date has exactly one entry and its image
            // column is non-empty.
            if (entryCount == 1 && !a_image.equals("")) {
                BitmapFactory.Options bo = new BitmapFactory.Options();
                // First pass reads only the dimensions into outWidth and outHeight; decodeFile
                // returns no bitmap in this mode.
                bo.inJustDecodeBounds = true;
                String filePath = a_image;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, bo);
                int width_tmp = bo.outWidth, height_tmp = bo.outHeight;
                int scale = 1;
                // Halves both sides while both halves stay at least 250, e.g. 4000x3000 becomes
                // 2000x1500, 1000x750, then 500x375 with scale 8, and stops because 375/2 is below
                // 250.
                while (true) {
                    if (width_tmp / 2 < 250 || height_tmp / 2 < 250)
                        break;
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                }
                // Second pass decodes for real, keeping one pixel in every scale per side, so
                // scale 8 yields roughly 500x375.
                bo.inSampleSize = scale;
                bo.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, bo);


                if (a_image.toLowerCase().contains(mPath.toLowerCase()))
                    rotation = 90;
                else
                    rotation = 0;
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // decodeFile returns null for a missing or unreadable file; the view is then left
                // as it was, but the delete button is still shown below.
                if (null != bitmap) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    img.setImageBitmap(bitmap);
                }
                btn_del.setVisibility(View.VISIBLE);
            }
        }

    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);
    }

    public void updateAdVisibility() {
        if (isNetworkConnected())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
    }

    /**
     * Reports a connection when the mobile network or Wi-Fi is in the CONNECTED state; a null
     * mobile info is handled by the first test.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Request codes link each started activity to its branch in onActivityResult.
     */
    private static int REQUEST_TAKE_PHOTO = 1;

    private static int REQUEST_PICK_IMAGE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so path and the preview keep their previous values.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {

                Log.w("msg", "Camera Path 123:- " + data.getExtras() + "");
                // With no output URI given, the camera app returns only a small thumbnail bitmap
                // in the "data" extra.
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                // Camera shots are always turned 90 degrees, and the same angle value is passed as
                // the JPEG quality below.
                rotation = 90;
                int angle = rotation;
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);

                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
                        photo.getHeight(), matrix, true);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, angle, bytes);

                // The file goes to the external storage root, named after the current time in
                // milliseconds.
                File f = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");

                try {
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);

                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }
                    // path is set only after the bytes are written; on an IO error the method
                    // returns before changing path or the preview.
                    path = f.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                img.setImageBitmap(photo);
                btn_del.setVisibility(View.VISIBLE);

            } else if (requestCode == REQUEST_PICK_IMAGE) {

                Log.w("msg", "Camera Path :- " + data.getData());
                Uri selectedImage = data.getData();
                // The content URI from the picker is resolved to a file path through the
                // MediaStore DATA column; loadInBackground is called directly, so the query runs
                // on this thread.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                CursorLoader loader = new CursorLoader(this, selectedImage,
                        filePathColumn, null, null, null);

                Cursor cursor = loader.loadInBackground();
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);

                cursor.moveToFirst();

                path = cursor.getString(columnIndex);
                cursor.close();

                // Same two-pass reduced decoding as in onCreate.
                BitmapFactory.Options bo = new BitmapFactory.Options();
                bo.inJustDecodeBounds = true;
                String filePath = path;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, bo);
                int width_tmp = bo.outWidth, height_tmp = bo.outHeight;
                int scale = 1;
                while (true) {
                    if (width_tmp / 2 < 250 || height_tmp / 2 < 250)
                        break;
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                }
                bo.inSampleSize = scale;
                bo.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, bo);
                // A file that cannot be decoded clears path, so Done stores no image for it.
                if (bitmap == null) {
                    path = "";
                    return;
                }


                if (path.toLowerCase().contains(mPath.toLowerCase()))
                    rotation = 90;
                else
                    rotation = 0;
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                img.setImageBitmap(bitmap);
                btn_del.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Copies entry into the a_* fields; every caller fetches entry from dbr just before calling
     * this.
     */
    public void loadEntryFields() {
        a_id = entry.getId();
        a_date = entry.getDate();
        a_rate = entry.getRate();
        a_title = entry.getTitle();
        a_body = entry.getBody();
        a_smile = entry.getSmile();
        a_category = entry.getCategory();
        a_audio = entry.getAudio();
        a_image = entry.getImage();
    }

    /**
     * Offers three choices: take a photo, choose from the library, or cancel; ImageOptionListener
     * matches the tapped label against the same string resources.
     */
    private void showImageOptionsDialog() {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.ch_lib), getString(R.string.canc_p)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.add_photo));
        builder.setItems(options, new ImageOptionListener(options));
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // If an ad is ready, going back to DiaryActivity waits until the ad is closed; otherwise
        // it happens at once. Unlike Done, no date extra is passed.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent intent = new Intent(CameraActivity.this, DiaryActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            Intent intent = new Intent(this, DiaryActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Keeps the labels array so a tapped index can be mapped back to its choice.
     */
    class ImageOptionListener implements DialogInterface.OnClickListener {
        final CharSequence[] options;

        ImageOptionListener(CharSequence[] options) {
            this.options = options;
        }

        @Override
        public void onClick(DialogInterface dialog, int i) {
            // Choices are matched by text rather than by index, so these labels must stay equal to
            // the resources used to build the dialog.
            if (options[i].equals(getString(R.string.take_photo))) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // resolveActivity returns null when no app can take pictures, and the
                            // choice then does nothing.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                    }
                }
            } else if (options[i].equals(getString(R.string.ch_lib))) {
                // Picking from the library shows no ad; the chooser lets the user select which
                // gallery app handles ACTION_PICK.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                intent.setType("image/*");

                startActivityForResult(
                        Intent.createChooser(intent, getString(R.string.sel_file)),
                        REQUEST_PICK_IMAGE);
            } else if (options[i].equals(getString(R.string.canc_p))) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            // Cancel closes the chooser, after the ad when one is ready.
                            dialog.dismiss();
                        }
                    });
                    interstitialAd.show();
                } else {
                    dialog.dismiss();
                }
            }
        }
    }

    class PhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showImageOptionsDialog();
        }
    }

    /**
     * Offers to remove the stored image of the given date after a confirmation dialog.
     */
    class DeleteClickListener implements View.OnClickListener {
        final String dat;

        DeleteClickListener(String dat) {
            this.dat = dat;
        }

        @Override
        public void onClick(View view) {
            // The entry is reread here so the a_* fields match the database at the moment of the
            // click.
            entryCount = dbr.countDiaryOnDate(dat);
            entry = dbr.getDiary(dat);
            loadEntryFields();
            // Confirmation is offered only for an image already stored for a date with exactly one
            // entry; otherwise the click does nothing.
            if (entryCount == 1 && !a_image.equals("")) {
                AlertDialog.Builder di = new AlertDialog.Builder(CameraActivity.this);
                di.setTitle(getString(R.string.del_info_image));
                di.setMessage(getString(R.string.del_mess_image));
                di.setPositiveButton(getString(R.string.del_ok_mess), new ConfirmDeleteListener())
                        .setNegativeButton(getString(R.string.del_ko_mess), new CancelDeleteListener());
                di.show();
            }
        }

        class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Rewrites the entry with every field kept and an empty image, then resets the
                // preview to the camera placeholder and hides the delete button.
                dbr.updateDiary(new DiaryEntry(a_id, a_date, a_rate, a_title, a_body, a_smile, a_category, a_audio, ""));
                img.setImageDrawable(null);
                img.setBackgroundResource(R.mipmap.ic_camera2);
                btn_del.setVisibility(View.INVISIBLE);
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.del_toast_image), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        /**
         * Empty on purpose: an alert dialog closes by itself after a button press.
         */
        class CancelDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }
    }

    /**
     * Saves the chosen image for the date, after the ad when one is ready, then opens
     * DiaryActivity on that date.
     */
    class DoneClickListener implements View.OnClickListener {
        final String dat;

        DoneClickListener(String dat) {
            this.dat = dat;
        }

        @Override
        public void onClick(View view) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        // With no entry on this date, a new one is inserted holding only the date,
                        // rate 10, smile 1, category 1 and path; otherwise the existing entry is
                        // updated.
                        entryCount = dbr.countDiaryOnDate(dat);
                        if (entryCount == 0)
                            dbr.insertDiary(new DiaryEntry(1, dat, 10, "", "", 1, 1, "", path));
                        else {
                            entry = dbr.getDiary(dat);
                            loadEntryFields();
                            // The first update rewrites the current image and the second replaces
                            // it with path when one was chosen, so a new picture wins and an empty
                            // path keeps the old one.
                            if (!a_image.equals(""))
                                dbr.updateDiary(new DiaryEntry(a_id, a_date, a_rate, a_title, a_body, a_smile, a_category, a_audio, a_image));
                            if (!path.equals(""))
                                dbr.updateDiary(new DiaryEntry(a_id, a_date, a_rate, a_title, a_body, a_smile, a_category, a_audio, path));
                        }
                        Intent intent = new Intent(CameraActivity.this, DiaryActivity.class);
                        // Tells DiaryActivity which date to show through the datekeyret extra.
                        intent.putExtra("datekeyret", dat);
                        startActivity(intent);
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                // Same save as in onAdClosed above, run at once when no ad is ready.
                entryCount = dbr.countDiaryOnDate(dat);
                if (entryCount == 0)
                    dbr.insertDiary(new DiaryEntry(1, dat, 10, "", "", 1, 1, "", path));
                else {
                    entry = dbr.getDiary(dat);
                    loadEntryFields();
                    if (!a_image.equals(""))
                        dbr.updateDiary(new DiaryEntry(a_id, a_date, a_rate, a_title, a_body, a_smile, a_category, a_audio, a_image));
                    if (!path.equals(""))
                        dbr.updateDiary(new DiaryEntry(a_id, a_date, a_rate, a_title, a_body, a_smile, a_category, a_audio, path));
                }
                Intent intent = new Intent(CameraActivity.this, DiaryActivity.class);
                intent.putExtra("datekeyret", dat);
                startActivity(intent);
                finish();
            }
        }
    }
}
