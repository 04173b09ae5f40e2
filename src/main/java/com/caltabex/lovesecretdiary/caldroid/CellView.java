package com.caltabex.lovesecretdiary.caldroid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A cell view that adds ability to add custom states to TextView
 * 
 */
public class CellView extends TextView {
	// Additional states for the view state list
	private ArrayList<Integer> extraStates = new ArrayList<Integer>();

	/**
	 * The extra state list can still be null here when TextView's constructor triggers a drawable
	 * state refresh, because field initializers run only after super() returns.
	 */
	public CellView(Context context) {
		super(context);
	}

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);

		ensureExtraStates();
	}

	public CellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ensureExtraStates();
	}

	/**
	 * Make sure the internal extra states list is not null. This might be null
	 * because TextView might not have been completely constructed and
	 * getDrawableState() may be called, which in turn calls this
	 * onCreateDrawableState().
	 */
	private void ensureExtraStates() {
		if (extraStates == null) {
			extraStates = new ArrayList<Integer>();
		}
	}

	/**
	 * Clear the extra states for this view.
	 */
	public void clearExtraStates() {
		extraStates.clear();
	}

	/**
	 * Add an extra state to the view
	 * 
	 * @param state
	 *            state value
	 */
	public void addExtraState(int state) {
		// Duplicates are skipped so each state takes exactly one of the slots reserved in
		// onCreateDrawableState.
		if (!extraStates.contains(state)) {
			extraStates.add(state);
		}
	}

	/**
	 * Merges the extra states into the drawable state of the view.
	 * 
	 * @param extraSpace
	 *            extra space requested by the caller
	 */
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// This can run from inside TextView's constructor, before extraStates is initialized.
		ensureExtraStates();

		final int count = extraStates.size();
		int[] drawableState = null;
		if (count > 0) {
			// Reserves one slot per extra state for mergeDrawableStates; e.g. extraSpace 0 with 2
			// extra states asks for 2 free slots.
			drawableState = super.onCreateDrawableState(extraSpace + count);

			int[] array = new int[count];
			Iterator<Integer> iterator = extraStates.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				array[i] = iterator.next();
				i++;
			}

			mergeDrawableStates(drawableState, array);
		} else {
			drawableState = super.onCreateDrawableState(extraSpace);
		}

		return drawableState;
	}
}
