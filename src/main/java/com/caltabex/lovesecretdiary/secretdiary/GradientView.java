package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour strip (TextColorActivity). The hue view, given setBrightnessGradientView,
 * runs through the hues 0-360 left to right; the other view runs white, the hue's full colour
 * (middle), black, and its selection is the picked colour. A touch moves the selection and fires
 * the listener; a touch on the hue view also fires the brightness view's listener.
 */
public class GradientView extends View {
	public interface OnColorChangedListener {
		void onColorChanged(GradientView view, int color);
	}

	private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
	private final Paint paint = new Paint();
	private final Paint marker = new Paint();
	private GradientView brightnessView;
	private OnColorChangedListener listener;
	private float hue;
	private float pos; // the selection, 0 (left) to 1 (right)

	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		marker.setStyle(Paint.Style.STROKE);
		marker.setStrokeWidth(3);
		marker.setColor(Color.GRAY);
	}

	public void setBrightnessGradientView(GradientView view) {
		brightnessView = view;
	}

	public void setOnColorChangedListener(OnColorChangedListener l) {
		listener = l;
	}

	/** Selects the colour and tells the listener; on the hue view, also on the brightness view. */
	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		pos = hsv[2] < 1 ? 1 - hsv[2] / 2 : hsv[1] / 2;
		if (brightnessView != null) {
			pos = hue / 360;
			brightnessView.setColor(color);
		}
		invalidate();
		if (listener != null) {
			listener.onColorChanged(this, color);
		}
	}

	private int getColor() {
		if (brightnessView != null) {
			return Color.HSVToColor(new float[]{hue, 1, 1});
		}
		return Color.HSVToColor(pos < .5f ? new float[]{hue, 2 * pos, 1} : new float[]{hue, 1, 2 - 2 * pos});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pos = Math.max(0, Math.min(1, event.getX() / getWidth()));
		if (brightnessView != null) {
			hue = pos * 360;
			brightnessView.hue = hue;
			brightnessView.changed();
		}
		changed();
		return true;
	}

	private void changed() {
		invalidate();
		if (listener != null) {
			listener.onColorChanged(this, getColor());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int[] colors = brightnessView != null ? HUES : new int[]{Color.WHITE, Color.HSVToColor(new float[]{hue, 1, 1}), Color.BLACK};
		paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		float x = pos * w;
		canvas.drawRect(x - 3, 1, x + 3, h - 1, marker);
	}
}
