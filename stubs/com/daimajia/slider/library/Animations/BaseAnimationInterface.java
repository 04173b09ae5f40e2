package com.daimajia.slider.library.Animations;

import android.view.View;

/** Stand-in for the image slider library's BaseAnimationInterface: SliderLayout runs it on the slide that appears. */
public interface BaseAnimationInterface {
    void onNextItemAppear(View view);
}
