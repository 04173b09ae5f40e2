package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Font list: one framework text row per FontItem, showing its name. */
public class FontAdapter extends ArrayAdapter<FontItem> {

	public FontAdapter(Context context, ArrayList<FontItem> fonts) {
		super(context, android.R.layout.simple_list_item_1, fonts);
	}
}
