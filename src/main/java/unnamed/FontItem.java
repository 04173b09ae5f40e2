package unnamed;

/** One font of the font list; its name is what the row shows. */
public class FontItem {

	private String	name;

	public FontItem(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
