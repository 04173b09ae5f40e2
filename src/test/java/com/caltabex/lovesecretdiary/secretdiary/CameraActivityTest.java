/*
 * Robolectric tests of the photo page, which opens with a dialog asking for camera or gallery.
 * choose answers that dialog and the request it starts. It then checks that a bitmap is shown and
 * the delete button appears, presses done, and expects the page to move on to the day's view. Each
 * test starts from an installed row 1. The tests check the stored image path and the rate, both
 * for a day that already has a row and for a new row.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.DiaryEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private static final String DAY = "20240215";

    @Before
    public void setUp() {
        AppHarness.installed(1);
    }

    /** Picks option `item` of the dialog the photo page opens with, and answers the request it sends with `result`. */
    private void choose(CameraActivity camera, int item, String action, Intent result) {
        // Item 0 is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The page may wrap its request in a chooser; the action is then read from the wrapped
        // intent.
        Intent inner = request.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, (inner == null ? request : inner).getAction());
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, result);
        assertTrue(((ImageView) camera.findViewById(R.id.imgCamera)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.imageDel).getVisibility());
        camera.findViewById(R.id.imageDone).performClick();
        // Done leads on to a page given the same day under the extra datekeyret.
        assertEquals(DAY, AppHarness.nextStarted(camera).getStringExtra("datekeyret"));
    }

    @Test
    public void photoTakenWithTheCameraIsStoredForTheDayAndShownThere() {
        // An existing row with rate 8 lets the test check that adding a photo keeps the other
        // fields.
        AppHarness.saveEntry(DAY, 8, "Title", "Text", 2);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Shoot";
        // A camera app is registered so the capture intent resolves to one.
        shadowOf(AppHarness.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        CameraActivity camera = AppHarness.start(CameraActivity.class, "datekeycam", DAY);
        // The camera returns a 40x30 bitmap under "data"; the page must save it to a file of its
        // own.
        choose(camera, 0, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        String image = AppHarness.db().getDiary(DAY).getImage();
        assertTrue(image, new File(image).isFile());
        assertEquals(8, AppHarness.db().getDiary(DAY).getRate());
        DiaryActivity day = AppHarness.start(DiaryActivity.class, "datekeyret", DAY);
        Spanned text = (Spanned) ((TextView) day.findViewById(R.id.txtDiaryDayView)).getText();
        // The day page shows the stored photo as exactly one ImageSpan in its text.
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void pictureChosenFromTheGalleryIsShownAndStoredInANewRow() throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        Uri picked = AppHarness.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor row = AppHarness.app().getContentResolver().query(picked, null, null, null, null);
        row.moveToFirst();
        // The DATA column gives the path the media store assigns; a real PNG is written there so
        // it decodes.
        File file = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(AppHarness.start(CameraActivity.class, "datekeycam", DAY), 1, Intent.ACTION_PICK, new Intent().setData(picked));
        assertEquals(file.getPath(), AppHarness.db().getDiary(DAY).getImage());
        // 10 is the rate a new row gets when the page creates it.
        assertEquals(10, AppHarness.db().getDiary(DAY).getRate());
    }

    // A picked picture that does not decode is not taken.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureThatDoesNotDecodeIsNotTaken() {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "missing.png");
        Uri picked = AppHarness.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        CameraActivity camera = AppHarness.start(CameraActivity.class, "datekeycam", DAY);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        // Delete stays hidden because nothing was shown.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.imageDel).getVisibility());
        camera.findViewById(R.id.imageDone).performClick();
        // Done still leaves a row for the day, but with an empty image path.
        assertEquals("", AppHarness.db().getDiary(DAY).getImage());
    }

    // A device without mobile data, such as a Wi-Fi tablet, opens the page.
    @Test
    public void pageOpensWithoutMobileData() {
        AppHarness.withoutMobileRadio();
        CameraActivity camera = AppHarness.start(CameraActivity.class, "datekeycam", DAY);
        assertEquals(View.GONE, camera.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void deleteClearsTheStoredPhotoAfterItsDialog() {
        // The row already has a photo path, so the page shows delete at once.
        AppHarness.db().insertDiary(new DiaryEntry(1, DAY, 6, "Title", "Text", 4, 1, "", "/sdcard/p.png"));
        CameraActivity camera = AppHarness.start(CameraActivity.class, "datekeycam", DAY);
        // The opening camera-or-gallery dialog is dismissed so the next dialog found is the delete
        // prompt.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        View delete = camera.findViewById(R.id.imageDel);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion finishes on the main looper, so the checks run after it has idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppHarness.db().getDiary(DAY).getImage());
        // Only the image is cleared; the title and the rest of the row stay.
        assertEquals("Title", AppHarness.db().getDiary(DAY).getTitle());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(camera.getString(R.string.del_toast_image), ShadowToast.getTextOfLatestToast());
    }
}
