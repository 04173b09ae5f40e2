package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import java.util.ArrayList;

/**
 * Shows title and artist per SongItem. The list is kept by reference, not copied, so later changes
 * show once the adapter is notified.
 */
public class SongAdapter extends BaseAdapter {

	// song list
	private ArrayList<SongItem>	songs;
	// layout inflater
	private LayoutInflater		inflater;

	public SongAdapter(Context c, ArrayList<SongItem> songArgs) {
		songs = songArgs;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// return the overall number of songs
		return songs.size();
	}

	/**
	 * getItem and getItemId return null and 0 for every position; a row's song is found through
	 * the position stored in its tag.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// for each song position
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// map to song layout
		LinearLayout songLay = (LinearLayout) inflater.inflate(R.layout.my_song, parent, false);
		// get title and artist views
		TextView titleView = (TextView) songLay.findViewById(R.id.song_title);
		TextView artistView = (TextView) songLay.findViewById(R.id.song_artist);
		// get song using position
		SongItem currSong = songs.get(position);
		// get title and artist strings
		titleView.setText(currSong.getTitle());
		artistView.setText(currSong.getArtist());
		// set position as tag
		songLay.setTag(position);

		return songLay;
	}

}
