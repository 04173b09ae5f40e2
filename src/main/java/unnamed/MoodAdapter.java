/*
 * Fills a grid with one square ImageView per mood drawable, in the order of MOODS. getItem returns
 * the drawable resource id and getItemId returns the position. This matches the class comment:
 * position p shows the mood with code p+1.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltabex.lovesecretdiary.R;

/** Grid of the 56 moods in code order: position p shows the mood whose code is p+1. */
public class MoodAdapter extends BaseAdapter {

	/**
	 * The order of this array sets the codes: moving or inserting an entry changes which image
	 * each code shows. It lists the smile drawables first, then the zmile ones.
	 */
	private static final int[]	MOODS	= { R.drawable.smile1, R.drawable.smile2, R.drawable.smile3,
			R.drawable.smile4, R.drawable.smile5, R.drawable.smile6, R.drawable.smile7, R.drawable.smile8,
			R.drawable.smile9, R.drawable.smile10, R.drawable.smile11, R.drawable.smile12, R.drawable.smile13,
			R.drawable.smile14, R.drawable.smile15, R.drawable.smile16, R.drawable.smile17, R.drawable.smile18,
			R.drawable.smile19, R.drawable.smile20, R.drawable.smile21, R.drawable.smile22, R.drawable.smile23,
			R.drawable.smile24, R.drawable.smile25, R.drawable.zmile1, R.drawable.zmile2, R.drawable.zmile3,
			R.drawable.zmile4, R.drawable.zmile5, R.drawable.zmile6, R.drawable.zmile7, R.drawable.zmile8,
			R.drawable.zmile9, R.drawable.zmile10, R.drawable.zmile11, R.drawable.zmile12, R.drawable.zmile13,
			R.drawable.zmile14, R.drawable.zmile15, R.drawable.zmile16, R.drawable.zmile17, R.drawable.zmile18,
			R.drawable.zmile19, R.drawable.zmile20, R.drawable.zmile21, R.drawable.zmile22, R.drawable.zmile23,
			R.drawable.zmile24, R.drawable.zmile25, R.drawable.zmile26, R.drawable.zmile27, R.drawable.zmile28,
			R.drawable.zmile29, R.drawable.zmile30, R.drawable.zmile31 };

	private Context	context;

	public MoodAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return MOODS.length;
	}

	@Override
	public Object getItem(int position) {
		return MOODS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; otherwise a new one is made.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// Converts 64 dp to pixels by screen density, cut down to an int: a density of 2.0 gives a
		// 128 px square.
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image is set on every call, because a recycled view may be showing another mood.
		view.setImageResource(MOODS[position]);
		return view;
	}
}
