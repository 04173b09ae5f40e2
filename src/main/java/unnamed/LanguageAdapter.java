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
 * Shows one row per string in array1 with the image at the same index in array2; array2 must be at
 * least as long as array1, or getView throws.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

  private final Activity activity;
  private final String[] array1;
  private final Integer[] array2;

  public LanguageAdapter(Activity activity, String[] array1, Integer[] array2) {
    super(activity, R.layout.item_languages, array1);
    this.activity = activity;
    this.array1 = array1;
    this.array2 = array2;

  }

  @Override
  public View getView(int position2, View view2, ViewGroup parent) {

    LayoutInflater inflater = activity.getLayoutInflater();
    // A fresh row is inflated on every call; view2 is never reused.
    View rowView = inflater.inflate(
        R.layout.item_languages, null, true);

    /* bind the image and the title text held within rowView */
    ImageView imageView2 = (ImageView) rowView.findViewById(R.id.imageDate);

    TextView txtTitle2 = (TextView) rowView.findViewById(R.id.txt1Settings);
    txtTitle2.setText(array1[position2]);

    // Set image to actual view
    imageView2.setImageResource(array2[position2]);

    return rowView;
  }

}
