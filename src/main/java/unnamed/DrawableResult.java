package unnamed;

import android.graphics.drawable.Drawable;

/** The drawable a request puts on its view. */
public class DrawableResult {
    final Drawable drawable;

    DrawableResult(Drawable drawable) {
        this.drawable = drawable;
    }
}
