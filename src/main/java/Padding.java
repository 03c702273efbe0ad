/** Four padding sides. */
public class Padding {
	public int top;
	public int left;
	public int bottom;
	public int right;

	/** Vertical padding on top and bottom, horizontal on left and right. */
	public static Padding create(int vertical, int horizontal) {
		Padding p = new Padding();
		p.top = vertical;
		p.bottom = vertical;
		p.left = horizontal;
		p.right = horizontal;
		return p;
	}
}
