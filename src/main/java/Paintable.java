import javax.microedition.lcdui.Graphics;

/**
 * Something that draws itself onto an LCDUI Graphics at a given x and y.
 */
public interface Paintable {

    boolean isEnabled();

    void paint(Graphics g, int x, int y);

    void setZoomRange(ProjectionInfo range);
    
    long getDisplayTime();

    void setEnabled(boolean enabled);
}
