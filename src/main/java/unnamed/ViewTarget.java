/*
 * Puts first the placeholder, then the transcoded result, on a single ImageView; each call
 * replaces the view's drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageView;

/** The ImageView a request shows its placeholder and result on. */
public class ViewTarget<Z extends DrawableResult> {
    final ImageView view;

    ViewTarget(ImageView view) {
        this.view = view;
    }

    void setPlaceholder(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    void setResource(Z resource, Animation animation) {
        view.setImageDrawable(resource.drawable);
        // A null animation sets the image with no animation.
        if (animation != null) {
            view.startAnimation(animation);
        }
    }
}
