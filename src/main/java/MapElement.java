import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on the map at projected pixel positions.
 */
public interface MapElement {
    /**
     * Whether the element meets the map-pixel rectangle (x, y, w, h).
     */
    boolean hitTest(int x, int y, int w, int h, int extra);

    void draw(Graphics g, GridCell center, int halfWidth, int halfHeight, Rect clip);

    void project(MapSource source, int zoom);
}
