/**
 * UiFont that only measures: every width and height comes from platform font support through the
 * opaque handle, and both draw methods do nothing.
 */
public final class TextMeasurer extends UiFont
{
	public Object handle;
	/**
	 * Shared instance wrapping a null handle.
	 */
	public static UiFont EMPTY = new TextMeasurer(null);

	public TextMeasurer(int id, int modifier, int size)
	{
		handle = Platform.getInstance().fontSupport.createFont(id, modifier, size);
	}

	public TextMeasurer(Object handle)
	{
		this.handle = handle;
	}

	public final int charWidth(char ch)
	{
		return Platform.getInstance().fontSupport.charWidth(handle, ch);
	}
	
	public final void drawChar(OffsetGraphics g, char character, int x, int y)
	{
	}
	
	public final void drawChars(OffsetGraphics g, char characters[], int c1, int c2, int x, int y)
	{
	}



	/**
	 * Measure the total width of line of characters.
	 * @param line
	 *        character array
	 * @return total width in pixels
	 */
	public final int charsWidth(char[] line, int offset, int count)
	{
		return Platform.getInstance().fontSupport.charsWidth(handle, line, offset, count);
	}

	/**
	 * Measure the total width of part of a string.
	 * @param line
	 *        source string
	 * @return total width in pixels
	 */
	public final int substringWidth(String line, int offset, int count)
	{
		// substring takes an end index, so offset + count past the end of line throws
		// StringIndexOutOfBoundsException.
		return Platform.getInstance().fontSupport.stringWidth(handle, line.substring(offset, offset + count));
	}
	
	public final int stringWidth(String str)
	{
		return Platform.getInstance().fontSupport.stringWidth(handle, str);
	}
	/**
	 * Height of one line of text.
	 * @return height in pixels
	 */
	public final int getHeight()
	{
		return Platform.getInstance().fontSupport.getHeight(handle);
	}
}
