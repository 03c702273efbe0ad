/** An image from the resource pack's icons. */
public class Icon extends ImageLoader {
	public Icon(Object image) { super(image); }
}
