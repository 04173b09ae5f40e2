package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A slide whose caption shows as text in a band along the bottom of the image. The caption carries
 * the tag CAPTION, by which CustomAnimation finds it.
 */
public class TextSliderView extends BaseSliderView {

	static final String CAPTION = "caption";

	private final TextView caption;

	public TextSliderView(Context context) {
		super(context);
		caption = new TextView(context);
		caption.setTag(CAPTION);
		caption.setTextColor(Color.WHITE);
		caption.setBackgroundColor(0x77000000);
		caption.setPadding(16, 8, 16, 8);
		view.addView(caption, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	@Override
	public BaseSliderView description(String description) {
		caption.setText(description);
		return this;
	}
}
