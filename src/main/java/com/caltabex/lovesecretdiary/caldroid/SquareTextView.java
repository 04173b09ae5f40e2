package com.caltabex.lovesecretdiary.caldroid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A square cell view which extends from CellView. The width and height are the
 * same based on the view's width
 * 
 */
public class SquareTextView extends CellView {
	public SquareTextView(Context context) {
		super(context);
	}

	public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The width spec is passed as the height spec, so the measured height follows the width
		// and the cell stays square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// The width is passed as the new height so size callbacks match the square measure.
		super.onSizeChanged(w, w, oldw, oldh);
	}
}
