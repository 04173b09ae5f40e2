package unnamed;

/** One song of the device: its MediaStore id, title and artist. */
public class SongItem {

	private long	id;
	private String	title;
	private String	artist;

	public SongItem(long id, String title, String artist) {
		this.id = id;
		this.title = title;
		this.artist = artist;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}
}
