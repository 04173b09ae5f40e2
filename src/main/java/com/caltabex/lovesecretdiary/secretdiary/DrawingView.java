package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view the finger draws on (PainterActivity). Finished strokes live in a bitmap the size of
 * the view; the stroke being drawn is shown on top until the finger lifts. Brush sizes are dp.
 */
public class DrawingView extends View {
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private Canvas drawCanvas;
	private float lastBrushSize;
	private boolean erase;
	private int paintAlpha = 100;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF660000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
		if (!erase) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			drawCanvas.drawPath(path, paint);
			path.reset();
			break;
		default:
			return false;
		}
		// The eraser clears the bitmap as it goes; a clearing paint drawn over the view would show black.
		if (erase) {
			drawCanvas.drawPath(path, paint);
		}
		invalidate();
		return true;
	}

	public void setColor(String newColor) {
		paint.setColor(Color.parseColor(newColor));
		paint.setAlpha(Math.round(paintAlpha * 2.55f));
	}

	public void setBrushSize(float newSize) {
		// The first size set (onCreate's medium) is also the last size until a brush is picked.
		if (lastBrushSize == 0) {
			lastBrushSize = newSize;
		}
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics()));
	}

	public void setLastBrushSize(float lastSize) {
		lastBrushSize = lastSize;
	}

	public float getLastBrushSize() {
		return lastBrushSize;
	}

	public void setErase(boolean isErase) {
		erase = isErase;
		paint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/** Opacity in percent, 0-100. */
	public void setPaintAlpha(int newAlpha) {
		paintAlpha = newAlpha;
		paint.setAlpha(Math.round(newAlpha * 2.55f));
	}

	public int getPaintAlpha() {
		return paintAlpha;
	}

	public void clearCanvas() {
		bitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
	}
}
