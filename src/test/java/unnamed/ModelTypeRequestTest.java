/*
 * Tests ModelTypeRequest under Robolectric with native graphics, feeding it a generated PNG
 * through a file loader and checking the bitmap the ImageView ends up with. Each test builds
 * requests with request(), which attaches the placeholder and a listener that records success in
 * heard and failure in failure. view() stores the new view in loading, so the loader can record
 * what that view shows at the moment the data is fetched.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.*;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ModelTypeRequestTest {
    private static final int PLACEHOLDER = android.R.drawable.ic_menu_gallery;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Compared by constant state, because each drawable fetched for the resource is a new Drawable
     * object but they share one constant state.
     */
    private final Drawable.ConstantState placeholder = context.getDrawable(PLACEHOLDER).getConstantState();
    /**
     * Holds what the view showed when the loader ran, so a test can check that the placeholder was
     * set before loading began.
     */
    private final Drawable[] seenWhileLoading = new Drawable[1];
    private ImageView loading;
    private StreamResource heard;
    /**
     * Tests reset this to null after an expected failure, so the next assertNotNull checks only
     * the later request.
     */
    private Exception failure;
    /** A stream for the file when it exists, else no data; it notes what the view shows meanwhile. */
    private final ModelLoader<File, InputStream> loader = file -> {
        seenWhileLoading[0] = loading.getDrawable();
        // A missing file gives null, which the request reports through onFailure while the
        // placeholder stays in place.
        return file.exists() ? new FileInputStream(file) : null;
    };
    private final RequestListener<ImageSource, StreamResource> listener = new RequestListener<ImageSource, StreamResource>() {
        @Override public void onSuccess(StreamResource resource, ImageSource data) { heard = resource; }
        @Override public void onFailure(Exception e, ImageSource data) { failure = e; }
    };

    /** A 40x20 PNG, red with its left quarter green. */
    private File picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 20; y++) {
                b.setPixel(x, y, Color.GREEN);
            }
        }
        File png = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private ModelTypeRequest<File> request(ModelLoader<File, InputStream> streamLoader) {
        ModelTypeRequest<File> r = new ModelTypeRequest<>(File.class, streamLoader, null, context,
                new ProviderRegistry(context), null, new RequestManagerConfig(), null);
        // Every test relies on this placeholder and listener; without the listener, heard and
        // failure would never be set.
        r.placeholderResource(PLACEHOLDER).listener(listener);
        return r;
    }

    /** A laid-out square view. */
    private ImageView view(int size) {
        loading = new ImageView(context);
        // Layout gives the view a real size, which the request scales the picture to; a 10 and a
        // 20 view give differently sized results.
        loading.layout(0, 0, size, size);
        return loading;
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void loadsThePictureIntoTheViewShapedToIt() throws Exception {
        File png = picture();
        ModelTypeRequest<File> request = request(loader);
        ImageView fit = view(10);
        request.load(png).fitCenter().into(fit);
        assertEquals(placeholder, seenWhileLoading[0].getConstantState());
        Bitmap fitted = shown(fit);
        assertEquals(10, fitted.getWidth());
        // Fit-center scales 40x20 by a quarter to 10x5, so the green columns 0 to 9 shrink to
        // about 0 to 2.5, which makes column 0 green and column 9 red.
        assertEquals(5, fitted.getHeight());
        assertEquals(Color.GREEN, fitted.getPixel(0, 2));
        assertEquals(Color.RED, fitted.getPixel(9, 2));
        assertSame(fitted, heard.bitmap);
        ImageView crop = view(10);
        // The request keeps the png model from the earlier load. Center-crop scales by a half to
        // 20x10 and keeps the middle columns 5 to 14, while green covers 0 to 4, so column 0 is
        // red.
        request.centerCrop().into(crop);
        assertEquals(10, shown(crop).getHeight());
        assertEquals(Color.RED, shown(crop).getPixel(0, 5));
        assertNull(failure);
    }

    @Test
    public void noDataFailsAndLeavesThePlaceholder() {
        ImageView v = view(10);
        request(loader).load(new File(context.getCacheDir(), "none.png")).into(v);
        assertNotNull(failure);
        assertEquals(placeholder, v.getDrawable().getConstantState());
        failure = null;
        request(null).load(new File("x")).into(view(10)); // neither loader: no load provider
        assertNotNull(failure);
        assertNull(heard);
    }

    @Test
    public void followsTheViewsScaleTypeAndServesRepeatsFromMemory() throws Exception {
        File png = picture();
        ModelTypeRequest<File> request = request(loader);
        ImageView crop = view(10);
        crop.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // No centerCrop() is called; the crop comes from the view's CENTER_CROP scale type.
        request.load(png).into(crop);
        assertEquals(10, shown(crop).getHeight());
        assertEquals(Color.RED, shown(crop).getPixel(0, 5));
        // With the file gone the loader returns null, so a later success can only come from the
        // memory cache.
        png.delete();
        ImageView again = view(10);
        request.copy().into(again);
        assertEquals(10, shown(again).getHeight());
        assertNull(failure);
        // Skipping memory forces the loader to run on the deleted file, so this request fails.
        request.copy().skipMemoryCache(true).into(view(10));
        assertNotNull(failure);
        failure = null;
        request.into(view(20)); // another size is not served the cached picture
        assertNotNull(failure);
    }
}
