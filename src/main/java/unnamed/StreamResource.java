package unnamed;

import android.graphics.Bitmap;

/** The bitmap decoded from an {@link ImageSource}. */
public class StreamResource {
    final Bitmap bitmap;

    StreamResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
