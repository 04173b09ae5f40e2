/*
 * Holds one diary row. It has two constructors: one that takes every field, and an empty one for
 * filling the fields through setters. Each field has a getter and a setter that store and return
 * the value with no checks or conversion.
 */
package unnamed;

/**
 * One row of the diary table, one per day key (date). Fields match its columns; title and body are
 * stored as titletxt and bodytxt.
 */
public class DiaryEntry {

	/**
	 * With the empty constructor and no setter calls, the int fields stay 0 and the String fields
	 * stay null.
	 */
	private int		id;
	/**
	 * Holds the day key as text, the same value as the date column that ListEntryActivity parses
	 * as year, month counted from 0, and day.
	 */
	private String	date;
	private int		rate;
	private String	title;
	private String	body;
	private int		smile;
	private int		category;
	private String	audio;
	private String	image;

	// constructor
	public DiaryEntry(int id, String date, int rate, String title,
			String body, int smile, int category, String audio, String image) {
		this.id = id;
		this.date = date;
		this.rate = rate;
		this.title = title;
		this.body = body;
		this.smile = smile;
		this.category = category;
		this.audio = audio;
		this.image = image;
	}

	// constructor
	public DiaryEntry() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getSmile() {
		return smile;
	}

	public void setSmile(int smile) {
		this.smile = smile;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
