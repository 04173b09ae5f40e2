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
 * Settings list: a title and an icon per row, and a description picked by position.
 * Descriptions exist only for positions 0 to 17, so the caller's titles and icons must come in
 * this same order; further rows get no description set.
 */
public class SettingsAdapter extends ArrayAdapter<String> {

	private final Activity	activity;
	private final String[]	titles;
	private final Integer[]	icons;

	public SettingsAdapter(Activity activity, String[] titles, Integer[] icons) {
		// icons needs an entry for every title in titles, or getView throws for the missing
		// index.
		super(activity, R.layout.item_settings, titles);
		this.activity = activity;
		this.titles = titles;
		this.icons = icons;

	}

	/**
	 * A new row is inflated on every call and convertView is never reused, so no description from
	 * another position can carry over to a row none of the checks below match.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// holds entire row
		LayoutInflater inflater = activity.getLayoutInflater();
		// add layout to all rows
		View rowView = inflater.inflate(R.layout.item_settings, null, true);

		// bind the row image
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageDate);
		// bind the row description text
		TextView txtDescription = (TextView) rowView.findViewById(R.id.txt2Settings);
		// bind the row title text
		TextView txtTitle = (TextView) rowView.findViewById(R.id.txt1Settings);
		// set the text to be displayed
		txtTitle.setText(titles[position]);

		// set image to actual view
		imageView.setImageResource(icons[position]);

		// add appropriate text for each row
		if (position == 0)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_avatar));

		if (position == 1)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_wall));

		if (position == 2)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_txt_size));

		if (position == 3)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_txt_type));

		if (position == 4)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_txt_col));

		if (position == 5)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_ch_bg));

		if (position == 6)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_ch_paper));

		if (position == 7)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_bg_tra));

		if (position == 8)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_pwd_lock));

		if (position == 9)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_pwd_chg));

		if (position == 10)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_email_pwd));

		if (position == 11)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_not));

		if (position == 12)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_bck));

		if (position == 13)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_res));

		if (position == 14)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_lang));

		if (position == 15)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_rate));

		if (position == 16)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_help));

		if (position == 17)
			txtDescription.setText(getContext().getApplicationContext().getString(R.string.settings_item_about));

		return rowView;
	}

}
