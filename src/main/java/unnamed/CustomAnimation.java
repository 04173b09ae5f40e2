package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;

/**
 * The animation SliderLayout runs on the slide that appears: its caption fades in while it rises
 * from the bottom edge. A slide without a caption is left alone.
 */
public class CustomAnimation implements BaseAnimationInterface {

	@Override
	public void onNextItemAppear(View view) {
		View caption = view.findViewWithTag(TextSliderView.CAPTION);
		if (caption == null) {
			return;
		}
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0, 1));
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0));
		set.setDuration(500);
		caption.startAnimation(set);
	}
}
