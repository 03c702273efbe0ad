import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A label of the UI, and the name label a MapItem draws above its icon on the map. */
public class TextLabel extends Gauge implements Label {
	/** The map item's icon; the name is drawn above it. */
	public AnchoredImage icon;
	public int zoomLevel;

	public TextLabel(String text) {
		super(text);
	}

	public String getText() {
		return text;
	}

	/** A name label takes no taps, so it never keeps drags from the map. */
	public boolean isVisible() {
		return false;
	}

	public void layout(int x, int y, int width, int height, int pointerX, int pointerY) {
	}

	public GeoPoint itemAt(int y) {
		return null;
	}

	/** The name in a framed box centred above the item at (x, y). */
	public void paint(Graphics g, int x, int y, int width, int height) {
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int w = f.stringWidth(text) + 2 * GAP;
		int h = f.getHeight() + GAP;
		int boxY = y - (icon == null ? 0 : icon.getAnchorY()) - h - GAP;
		g.setColor(0xffffff);
		g.fillRect(x - w / 2, boxY, w, h);
		g.setColor(0);
		g.drawRect(x - w / 2, boxY, w - 1, h - 1);
		g.setFont(f);
		g.drawString(text, x, boxY + 1, Graphics.TOP | Graphics.HCENTER);
	}
}
