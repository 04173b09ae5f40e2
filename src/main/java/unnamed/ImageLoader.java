/*
 * Builds the two standard BitmapTransformation instances, each a new anonymous subclass on every
 * call. Center crop fills the target size exactly; fit center keeps the whole image inside it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** Makes the standard transformations. */
public class ImageLoader {
    /** Scales to cover width x height, then crops the overflow evenly. */
    BitmapTransformation getCenterCropTransformation() {
        return new BitmapTransformation() {
            @Override
            protected Bitmap transform(Bitmap bitmap, int width, int height) {
                // The larger factor makes both sides cover the target. For example, a 200x100
                // bitmap into 100x100 gives factors 0.5 and 1.0, so 1.0 is used. The image is then
                // shifted by (100-200)/2 = -50, which cuts 50 px off each side.
                float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
                // The output is always exactly width x height, and the filter paint smooths the
                // scaling.
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                return result;
            }
        };
    }

    /** Scales, keeping the aspect ratio, to fit inside width x height. */
    BitmapTransformation getFitCenterTransformation() {
        return new BitmapTransformation() {
            @Override
            protected Bitmap transform(Bitmap bitmap, int width, int height) {
                // The smaller factor keeps both sides within bounds. For example, 200x100 into
                // 100x100 gives 0.5 and a 100x50 result, so one side can end up smaller than the
                // target.
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
        };
    }
}
