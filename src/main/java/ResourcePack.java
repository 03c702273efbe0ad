/*
 * Reads a packed resource file into memory in one pass and keys each entry by type and name. On
 * request it turns an entry into an image, an icon, a key=value table or a Theme. load must build
 * the pack first, and every getter looks up the same entries table through bytes. Text entries are
 * split into pairs by pairs, and padding lists into numbers by ints.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * A resource file: an int count, then per entry a UTF type, a UTF name, an int length and the bytes.
 * Types: "img" and "icon" (PNG), "sheet" (a style sheet, lines UIID.key=value), any other (lines key=value, read by getResource).
 */
public class ResourcePack {
	private final Hashtable entries = new Hashtable();

	public static ResourcePack load(String path) throws IOException {
		DataInputStream d = new DataInputStream(ResourcePack.class.getResourceAsStream(path));
		try {
			ResourcePack p = new ResourcePack();
			int n = d.readInt();
			for (int i = 0; i < n; i++) {
				String type = d.readUTF();
				String name = d.readUTF();
				byte[] b = new byte[d.readInt()];
				d.readFully(b);
				// The key joins type and name with a slash, so an img and an icon may share a
				// name; a repeated key keeps the later bytes.
				p.entries.put(type + "/" + name, b);
			}
			return p;
		} finally {
			d.close();
		}
	}

	private byte[] bytes(String type, String name) {
		return (byte[]) entries.get(type + "/" + name);
	}

	public ImageLoader getImage(String name) {
		byte[] b = bytes("img", name);
		return new ImageLoader(Image.createImage(b, 0, b.length));
	}

	public Icon getIcon(String name) {
		byte[] b = bytes("icon", name);
		return new Icon(Image.createImage(b, 0, b.length));
	}

	/** The key=value pairs of a resource, as a Hashtable of Strings. */
	public Object getResource(String name, String type) {
		byte[] b = bytes(type, name);
		try {
			// Unlike the image getters, an absent entry gives null here, and a failed UTF-8 decode
			// also yields null.
			return b == null ? null : pairs(b);
		} catch (IOException e) {
			return null;
		}
	}

	/** Style sheet: per line UIID.key=value; keys bgColor, fgColor, borderColor (hex), transparency, padding (top,left,bottom,right). */
	public Theme getStyleSheet(String name) throws IOException {
		Theme t = new Theme();
		Hashtable h = pairs(bytes("sheet", name));
		for (java.util.Enumeration e = h.keys(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			String v = (String) h.get(k);
			// The last dot splits the key, so a UIID may itself contain dots: Button.sel.bgColor
			// gives UIID Button.sel and key bgColor.
			int dot = k.lastIndexOf('.');
			Style s = t.getStyle(k.substring(0, dot));
			String key = k.substring(dot + 1);
			if (key.equals("bgColor")) {
				// Colours are hex digits without a prefix: ff0000 parses to 16711680.
				s.bgColor = Integer.parseInt(v, 16);
			} else if (key.equals("fgColor")) {
				s.fgColor = Integer.parseInt(v, 16);
			} else if (key.equals("borderColor")) {
				s.borderColor = Integer.parseInt(v, 16);
			} else if (key.equals("transparency")) {
				s.transparency = Integer.parseInt(v);
			} else if (key.equals("padding")) {
				int[] a = ints(v);
				// Padding needs four numbers in the order top, left, bottom, right; "2, 4,2,4"
				// works because ints trims each part.
				s.setPadding(a[0], a[1], a[2], a[3]);
			}
		}
		return t;
	}

	/**
	 * Splits on commas and trims each part: "1, 2,3" gives {1,2,3}; a trailing comma leaves an
	 * empty last part, which parseInt rejects.
	 */
	private static int[] ints(String v) {
		Vector parts = new Vector();
		int start = 0;
		int comma;
		while ((comma = v.indexOf(',', start)) >= 0) {
			parts.addElement(v.substring(start, comma).trim());
			start = comma + 1;
		}
		parts.addElement(v.substring(start).trim());
		int[] a = new int[parts.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = Integer.parseInt((String) parts.elementAt(i));
		}
		return a;
	}

	private static Hashtable pairs(byte[] b) throws IOException {
		Hashtable h = new Hashtable();
		String text = new String(b, "UTF-8");
		int start = 0;
		while (start < text.length()) {
			int nl = text.indexOf('\n', start);
			// Lines end at a newline; trim also drops a carriage return before it, and the last
			// line needs no newline.
			String line = text.substring(start, nl < 0 ? text.length() : nl).trim();
			start = nl < 0 ? text.length() : nl + 1;
			int eq = line.indexOf('=');
			// eq > 0 skips lines without '=' or with an empty key, and lines starting with # are
			// comments; a later duplicate key replaces the earlier one.
			if (eq > 0 && !line.startsWith("#")) {
				h.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return h;
	}
}
