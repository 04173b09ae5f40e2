/*
 * Adapts a bitmap-only transform to ImageTransformation over StreamResource. Subclasses implement
 * the Bitmap overload, and the public method wraps its result in a new StreamResource.
 */
package unnamed;

import android.graphics.Bitmap;

/** A transformation that works on the decoded bitmap. */
public abstract class BitmapTransformation implements ImageTransformation<StreamResource> {
    @Override
    public StreamResource transform(StreamResource resource, int width, int height) {
        return new StreamResource(transform(resource.bitmap, width, height));
    }

    protected abstract Bitmap transform(Bitmap bitmap, int width, int height);
}
