package unnamed;

import android.view.animation.AlphaAnimation;

/** Fades the view in as its loaded image replaces the placeholder. */
public class CrossFadeAnimation extends AlphaAnimation {
    public CrossFadeAnimation() {
        super(0f, 1f);
        setDuration(300);
    }
}
