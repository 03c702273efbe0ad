import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/**
 * Toolkit image wrapping a native Image (null for subclasses that hold their own pixels).
 */
public class ImageLoader {
	public Object image;
	private Hashtable cache;

	public ImageLoader(Object image) {
		this.image = image;
	}

	public static ImageLoader load(String path) throws IOException {
		return new ImageLoader(Image.createImage(path));
	}

	public static ImageLoader loadImage(String path) throws IOException { return load(path); }
	public static ImageLoader fromResource(String path) throws IOException { return load(path); }
	public static ImageLoader createImage(String path) throws IOException { return load(path); }

	public static ImageLoader fromStream(InputStream in) throws IOException {
		return new ImageLoader(Image.createImage(in));
	}

	/** A blank mutable image. */
	public static ImageLoader create(int w, int h) {
		return new ImageLoader(Image.createImage(w, h));
	}

	public int getWidth() { return ((Image) image).getWidth(); }
	public int getHeight() { return ((Image) image).getHeight(); }

	public void paint(OffsetGraphics g, Object observer, int x, int y) {
		g.drawObjectWithAnchor(image, x, y, 0);
	}

	/** Graphics of a mutable image; its target is the LCDUI Graphics. */
	public OffsetGraphics getGraphics() {
		return new OffsetGraphics(((Image) image).getGraphics());
	}

	/** A copy scaled (nearest neighbour) to w x h. */
	public ImageLoader scaled(int w, int h) {
		int ow = getWidth();
		int oh = getHeight();
		if (ow == w && oh == h) {
			return this;
		}
		Dimension key = new Dimension(w, h);
		Object c = lookupCache(key);
		if (c != null) {
			return (ImageLoader) c;
		}
		int[] out = new int[w * h];
		resample(ow, oh, h, w, new int[ow], out);
		ImageLoader r = new ImageLoader(Image.createRGBImage(out, w, h, true));
		storeCache(key, r);
		return r;
	}

	/** Nearest-neighbour resampling of this image's pixels into result (newWidth x newHeight); line holds one source row. */
	protected void resample(int oldWidth, int oldHeight, int newHeight, int newWidth, int[] line, int[] result) {
		int loaded = -1;
		for (int y = 0; y < newHeight; y++) {
			int sy = y * oldHeight / newHeight;
			if (sy != loaded) {
				copyPixels(line, 0, 0, sy, oldWidth, 1);
				loaded = sy;
			}
			for (int x = 0; x < newWidth; x++) {
				result[y * newWidth + x] = line[x * oldWidth / newWidth];
			}
		}
	}

	/** ARGB pixels of a region, rows packed at the region width. */
	public void copyPixels(int[] rgb, int offset, int x, int y, int w, int h) {
		((Image) image).getRGB(rgb, offset, w, x, y, w, h);
	}

	/** Drawing does not depend on it. */
	public void setOpaque(boolean b) {}

	public Object lookupCache(Dimension key) {
		return cache == null ? null : cache.get(key);
	}

	public void storeCache(Dimension key, Object value) {
		if (cache == null) {
			cache = new Hashtable();
		}
		cache.put(key, value);
	}
}
