/** Another name for ImageLoader. */
public class Picture extends ImageLoader {
	public Picture(Object image) { super(image); }
}
