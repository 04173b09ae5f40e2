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
 * Shows one row per string in titles with the image at the same index in icons; icons must be at
 * least as long as titles, or getView throws.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

  private final Activity activity;
  private final String[] titles;
  private final Integer[] icons;

  public LanguageAdapter(Activity activity, String[] titles, Integer[] icons) {
    super(activity, R.layout.item_languages, titles);
    this.activity = activity;
    this.titles = titles;
    this.icons = icons;

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    LayoutInflater inflater = activity.getLayoutInflater();
    // A fresh row is inflated on every call; convertView is never reused.
    View rowView = inflater.inflate(
        R.layout.item_languages, null, true);

    /* bind the image and the title text held within rowView */
    ImageView imageView = (ImageView) rowView.findViewById(R.id.imageDate);

    TextView txtTitle = (TextView) rowView.findViewById(R.id.txt1Settings);
    txtTitle.setText(titles[position]);

    // Set image to actual view
    imageView.setImageResource(icons[position]);

    return rowView;
  }

}
