package unnamed;

import android.graphics.drawable.Drawable;

/** A drawable shown while loading, in place of the placeholder resource. */
public class PlaceholderRequest {
    final Drawable drawable;

    public PlaceholderRequest(Drawable drawable) {
        this.drawable = drawable;
    }
}
