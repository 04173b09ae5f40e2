package com.daimajia.slider.library;

import android.view.View;

/** Stand-in for the image slider library's slide type: SliderLayout shows the view each slide gives. */
public interface Slide {
    View getView();
}
