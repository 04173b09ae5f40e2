/*
 * A small working slider built on a FrameLayout; the library's own SliderLayout pages through a
 * ViewPagerEx instead.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image slider library's SliderLayout, a small working slider: it shows the added
 * slides one at a time, moves on every setDuration ms until stopAutoCycle(), passes a tap to the slide
 * and turns a sideways swipe into the next or previous slide, shows a dot indicator where the preset
 * says, changes slides with the preset transition and runs the custom animation on the slide that appears.
 */
public class SliderLayout extends FrameLayout {
    /** The transitions; setPresetTransformer(int) picks one by index, modulo their count. */
    public enum Transformer { Default, Accordion, Fade }

    public enum PresetIndicators {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<Slide> slides = new ArrayList<>();
    private final TextView indicator;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            cycle();
        }
    };
    private final int touchSlop;
    private Transformer transformer = Transformer.Default;
    private BaseAnimationInterface animation;
    private long duration;
    private int current;
    private float downX;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addSlider(Slide slide) {
        View view = slide.getView();
        view.setVisibility(slides.isEmpty() ? VISIBLE : GONE);
        slides.add(slide);
        addView(view, getChildCount() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showIndicator();
    }

    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setPresetTransformer(int index) {
        transformer = Transformer.values()[index % Transformer.values().length];
    }

    public void setPresetIndicator(PresetIndicators preset) {
        indicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, preset.gravity));
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        this.animation = animation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        stopAutoCycle();
        postDelayed(cycle, duration);
    }

    public void stopAutoCycle() {
        removeCallbacks(cycle);
    }

    private void cycle() {
        moveBy(1);
        postDelayed(cycle, duration);
    }

    /** Shows the next (step 1) or previous (step -1) slide, wrapping round at the ends. */
    private void moveBy(int step) {
        if (slides.size() < 2) {
            return;
        }
        final View out = slides.get(current).getView();
        current = (current + step + slides.size()) % slides.size();
        View in = slides.get(current).getView();
        in.setVisibility(VISIBLE);
        if (transformer == Transformer.Accordion) {
            in.setPivotX(step > 0 ? getWidth() : 0);
            out.setPivotX(step > 0 ? 0 : getWidth());
            in.setScaleX(0);
            out.animate().scaleX(0);
        } else if (transformer == Transformer.Fade) {
            in.setAlpha(0);
            out.animate().alpha(0);
        } else {
            in.setTranslationX(step * getWidth());
            out.animate().translationX(-step * getWidth());
        }
        out.animate().withEndAction(new Runnable() {
            @Override
            public void run() {
                out.setVisibility(GONE);
                out.setTranslationX(0);
                out.setScaleX(1);
                out.setAlpha(1);
            }
        });
        in.animate().translationX(0).scaleX(1).alpha(1);
        if (animation != null) {
            animation.onNextItemAppear(in);
        }
        showIndicator();
    }

    /**
     * The indicator is a line of text characters, whereas the library draws its dots in a separate
     * indicator view.
     */
    private void showIndicator() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < slides.size(); i++) {
            dots.append(i == current ? '\u25CF' : '\u25CB');
        }
        indicator.setText(dots);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > touchSlop) {
            moveBy(dx < 0 ? 1 : -1);
        }
        return true;
    }
}
