package com.daimajia.slider.library.Tricks;

/** Stand-in for the image slider library's ViewPagerEx: only its OnPageChangeListener, which the slider screens implement. */
public class ViewPagerEx {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
