import javax.microedition.lcdui.Graphics;

/**
 * A position marker drawn over the map.
 */
public interface Drawable extends LocationSink {
    void draw(Graphics g, GridCell center, int halfWidth, int halfHeight);
}
