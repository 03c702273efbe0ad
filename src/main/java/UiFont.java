/** A toolkit font; TextMeasurer is the one on native fonts. */
public abstract class UiFont {
	/**
	 * Every call returns the same shared TextMeasurer.EMPTY instance.
	 */
	public static UiFont getDefaultFont() {
		return TextMeasurer.EMPTY;
	}

	/**
	 * Each call builds a new TextMeasurer from the face, style and size, with no caching.
	 */
	public static UiFont create(int face, int style, int size) {
		return new TextMeasurer(face, style, size);
	}

	public abstract int charWidth(char ch);
	public abstract int charsWidth(char[] chars, int offset, int count);
	public abstract int stringWidth(String s);
	public abstract int getHeight();
	public abstract void drawChars(OffsetGraphics g, char[] chars, int offset, int count, int x, int y);
}
