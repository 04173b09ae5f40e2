// Stand-in for the image slider library's slide type: SliderLayout shows the view each slide gives.
package com.daimajia.slider.library;

import android.view.View;

public interface Slide {
    View getView();
}
