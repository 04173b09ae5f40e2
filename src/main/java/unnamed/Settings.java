/*
 * Holds the values of one row of the settings table, with one field per column: ints for every
 * numeric column, and Strings for password and nickname. DiaryDbHelper reads these through the
 * getters when it inserts or updates a row, and fills a blank instance through the setters in
 * getSettings. The no-argument constructor leaves the ints at 0 and both Strings null. toString
 * prints every field, and unlike the log in insertSettings it includes the password.
 */
package unnamed;

public class Settings {

	/**
	 * Matches the settings primary key, which getSettings and updateSettings use to find the row.
	 */
	private int		id;
	private int		boot;
	/**
	 * Stored as plain text in the password column.
	 */
	private String	password;
	private int		fontSize;
	private int		fontType;
	private int		fontColor;
	private int		bgTransparency;
	private int		notification;
	private int		notHour;
	private int		notMin;
	private int		background;
	private int		paper;
	/**
	 * Stored as text; null stays null when written through ContentValues.
	 */
	private String	nickname;
	private int		avatar;

	// constructor
	public Settings(int id, int boot, String password, int fontSize,
			int fontType, int fontColor, int bgTransparency, int notification,
			int notHour, int notMin, int background, int paper,
			String nickname, int avatar) {

		this.id = id;
		this.boot = boot;
		this.password = password;
		this.fontSize = fontSize;
		this.fontType = fontType;
		this.fontColor = fontColor;
		this.bgTransparency = bgTransparency;
		this.notification = notification;
		this.notHour = notHour;
		this.notMin = notMin;
		this.background = background;
		this.paper = paper;
		this.nickname = nickname;
		this.avatar = avatar;
	}

	// constructor
	public Settings() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBoot() {
		return boot;
	}

	public void setBoot(int boot) {
		this.boot = boot;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontType() {
		return fontType;
	}

	public void setFontType(int fontType) {
		this.fontType = fontType;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getBgTransparency() {
		return bgTransparency;
	}

	public void setBgTransparency(int bgTransparency) {
		this.bgTransparency = bgTransparency;
	}

	public int getNotification() {
		return notification;
	}

	public void setNotification(int notification) {
		this.notification = notification;
	}

	public int getNotHour() {
		return notHour;
	}

	public void setNotHour(int notHour) {
		this.notHour = notHour;
	}

	public int getNotMin() {
		return notMin;
	}

	public void setNotMin(int notMin) {
		this.notMin = notMin;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getPaper() {
		return paper;
	}

	public void setPaper(int paper) {
		this.paper = paper;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getAvatar() {
		return avatar;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}

	/**
	 * The password is included here, so this text holds the stored password value.
	 */
	@Override
	public String toString() {
		return "Settings [id=" + id + ", boot=" + boot + ", fonttype=" + fontType + ", fontsize="
				+ fontSize + ", fontcolor=" + fontColor + ", bgtrasparency=" + bgTransparency
				+ ", notification=" + notification + ", nothour=" + notHour + ", notmin=" + notMin
				+ ", background=" + background + ", paper=" + paper + ", nickname=" + nickname
				+ ", avatar=" + avatar + ", password=" + password + "]";
	}

}
