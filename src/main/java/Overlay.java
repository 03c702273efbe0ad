/*
 * Zoom indicator: paint() draws nothing until setZoomRange() supplies a range, then a column of
 * 8x5 boxes from maxZoom at the top down to minZoom, each 6 pixels below the last. The box for the
 * current zoom is filled black, the rest outlined.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Default zoom indicator: one box per zoom level, the current one filled, at (x, y).
 */
public final class Overlay implements Paintable {
    private final int x;
    private final int y;
    private ProjectionInfo range;
    private boolean enabled;

    public Overlay(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setZoomRange(ProjectionInfo range) {
        this.range = range;
    }

    public final long getDisplayTime() {
        return 1500;
    }

    /**
     * zoom and width as MapView passes them.
     */
    public final void paint(Graphics g, int zoom, int width) {
        if (range == null) {
            return;
        }
        int top = y;
        // With range 2 to 4 and y 10, zoom 4 is drawn at 10, 3 at 16 and 2 at 22.
        for (int z = range.maxZoom; z >= range.minZoom; z--) {
            g.setColor(0xffffff);
            // A white box under each one keeps it readable over map tiles.
            g.fillRect(x + 2, top, 8, 5);
            g.setColor(0);
            if (z == zoom) {
                g.fillRect(x + 2, top, 8, 5);
            } else {
                // A 7x4 outline covers the same 8x5 pixels as the filled box.
                g.drawRect(x + 2, top, 7, 4);
            }
            top += 6;
        }
    }
}
