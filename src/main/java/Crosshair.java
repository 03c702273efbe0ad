import javax.microedition.lcdui.Graphics;

/**
 * A cross drawn at the viewport centre; selection follows it.
 */
public final class Crosshair {
    private final int color;

    public Crosshair(int color) {
        this.color = color;
    }

    public final void paint(Graphics g, int cx, int cy) {
        g.setColor(color);
        g.drawLine(cx - 6, cy, cx + 6, cy);
        g.drawLine(cx, cy - 6, cx, cy + 6);
    }

    /**
     * Position in viewport pixels, x as lon and y as lat.
     */
    public final GeoPoint getOffset(int width, int height) {
        return new GeoPoint(width / 2, height / 2);
    }
}
