import javax.microedition.lcdui.Graphics;

/** A label drawn at a map item: painted for the selected item, tapped, and panned into view. */
public interface Label {
	String getText();

	/** True while the label shows; the map then leaves drags and control taps to it. */
	boolean isVisible();

	/** A tap at (pointerX, pointerY) with the item drawn at (x, y). */
	void layout(int x, int y, int width, int height, int pointerX, int pointerY);

	/** The pixel pan (lon = x, lat = y) that brings the label on screen, or null. */
	GeoPoint itemAt(int y);

	void paint(Graphics g, int x, int y, int width, int height);
}
