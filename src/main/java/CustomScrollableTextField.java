/** A text area that, with autoScroll, moves its rows up by itself when the text has more rows than it shows. */
public class CustomScrollableTextField extends TextArea {
	public boolean autoScroll;
	private long lastStep = System.currentTimeMillis();

	public CustomScrollableTextField(int rows, int columns) {
		super(rows, columns);
	}

	/** One row a second, back to the first after the last. */
	public boolean animate() {
		long now = System.currentTimeMillis();
		if (!autoScroll || now - lastStep < 1000L) {
			return false;
		}
		lastStep = now;
		String[] lines = lines();
		if (lines.length <= rows) {
			return false;
		}
		topRow = (topRow + 1) % lines.length;
		return true;
	}
}
