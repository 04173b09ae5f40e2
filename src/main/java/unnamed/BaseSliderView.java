package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.slider.library.Slide;

/**
 * A slide that the stand-in SliderLayout shows: an image in a frame, built in code. A tap on it calls
 * the listener's onSliderClick with this slide. The setters return the slide so they can be chained.
 */
public abstract class BaseSliderView implements Slide {

	public enum ImageScaleType {
		Fit(ImageView.ScaleType.FIT_XY), CenterInside(ImageView.ScaleType.CENTER_INSIDE);

		final ImageView.ScaleType scaleType;

		ImageScaleType(ImageView.ScaleType scaleType) {
			this.scaleType = scaleType;
		}
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final FrameLayout view;
	private final ImageView imageView;
	private Bundle bundle;

	protected BaseSliderView(Context context) {
		view = new FrameLayout(context);
		imageView = new ImageView(context);
		view.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	// A plain slide shows no caption; TextSliderView shows it.
	public BaseSliderView description(String description) {
		return this;
	}

	public BaseSliderView image(int res) {
		imageView.setImageResource(res);
		return this;
	}

	public BaseSliderView setScaleType(ImageScaleType type) {
		imageView.setScaleType(type.scaleType);
		return this;
	}

	public BaseSliderView setOnSliderClickListener(final OnSliderClickListener listener) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSliderClick(BaseSliderView.this);
			}
		});
		return this;
	}

	public BaseSliderView bundle(Bundle bundle) {
		this.bundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return bundle;
	}

	@Override
	public View getView() {
		return view;
	}
}
