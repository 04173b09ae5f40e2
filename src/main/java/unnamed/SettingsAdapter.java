package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

/**
 * Settings list: title from array1, icon from array2, and a description picked by position.
 * Descriptions exist only for positions 0 to 17, so the caller's titles and icons must come in
 * this same order; further rows get no description set.
 */
public class SettingsAdapter extends ArrayAdapter<String> {

	private final Activity	activity;
	private final String[]	array1;
	private final Integer[]	array2;

	public SettingsAdapter(Activity activity, String[] array1, Integer[] array2) {
		// array2 needs an entry for every title in array1, or getView throws for the missing
		// index.
		super(activity, R.layout.item_settings, array1);
		this.activity = activity;
		this.array1 = array1;
		this.array2 = array2;

	}

	/**
	 * A new row is inflated on every call and view2 is never reused, so no description from
	 * another position can carry over to a row none of the checks below match.
	 */
	@Override
	public View getView(int position2, View view2, ViewGroup parent) {

		// holds entire row
		LayoutInflater inflater = activity.getLayoutInflater();
		// add layout to all rows
		View rowView = inflater.inflate(R.layout.item_settings, null, true);

		// bind the row image
		ImageView imageView2 = (ImageView) rowView.findViewById(R.id.imageDate);
		// bind the row description text
		TextView txtTitle2 = (TextView) rowView.findViewById(R.id.txt2Settings);
		// bind the row title text
		TextView txtTitle_2 = (TextView) rowView.findViewById(R.id.txt1Settings);
		// set the text to be displayed
		txtTitle_2.setText(array1[position2]);

		// set image to actual view
		imageView2.setImageResource(array2[position2]);

		// add appropriate text for each row
		if (position2 == 0)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_avatar));

		if (position2 == 1)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_wall));

		if (position2 == 2)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_txt_size));

		if (position2 == 3)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_txt_type));

		if (position2 == 4)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_txt_col));

		if (position2 == 5)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_ch_bg));

		if (position2 == 6)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_ch_paper));

		if (position2 == 7)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_bg_tra));

		if (position2 == 8)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_pwd_lock));

		if (position2 == 9)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_pwd_chg));

		if (position2 == 10)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_email_pwd));

		if (position2 == 11)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_not));

		if (position2 == 12)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_bck));

		if (position2 == 13)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_res));

		if (position2 == 14)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_lang));

		if (position2 == 15)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_rate));

		if (position2 == 16)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_help));

		if (position2 == 17)
			txtTitle2.setText(getContext().getApplicationContext().getString(R.string.settings_item_about));

		return rowView;
	}

}
