import javax.microedition.lcdui.Graphics;

/**
 * Something drawn over the map onto an LCDUI Graphics, given the zoom level and the view width.
 */
public interface Paintable {

    boolean isEnabled();

    void paint(Graphics g, int zoom, int width);

    void setZoomRange(ProjectionInfo range);
    
    long getDisplayTime();

    void setEnabled(boolean enabled);
}
