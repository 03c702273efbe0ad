/*
 * Polyline built from geographic points. project() turns each point into map pixels for one zoom
 * and stores them, and hitTest() and draw() then work only on those stored pixels, so project()
 * has to run before either and again after a zoom change. With fewer than two points nothing is
 * drawn or hit.
 */
import javax.microedition.lcdui.Graphics;

/**
 * An open polyline on the map, such as a route.
 */
public final class MarkerOverlay implements MapElement {
    public final GeoPoint2[] points;
    private final LineStyle style;
    /**
     * Stays null until project() runs.
     */
    private GridCell[] pixels;

    public MarkerOverlay(GeoPoint2[] points, LineStyle style) {
        this.points = points;
        this.style = style;
    }

    public final void project(MapSource source, int zoom) {
        GridCell[] p = new GridCell[points.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = source.geoToPixel(points[i].toGeoPoint(), zoom);
        }
        pixels = p;
    }

    public final boolean hitTest(int x, int y, int w, int h, int extra) {
        // The hit box grows by the line width on every side: width 4 turns a 10x10 box at (20, 20)
        // into 18x18 at (16, 16).
        int m = style.width;
        for (int i = 1; i < pixels.length; i++) {
            GridCell a = pixels[i - 1];
            GridCell b = pixels[i];
            // Each segment is passed as its start point plus a delta to its end.
            if (GeoMath.segmentIntersects(a.x, a.y, b.x - a.x, b.y - a.y, x - m, y - m, w + 2 * m, h + 2 * m)) {
                return true;
            }
        }
        return false;
    }

    public final void draw(Graphics g, GridCell c, int halfWidth, int halfHeight, Rect clip) {
        g.setColor(style.color);
        // Offsets run over width values starting at -width/2: width 3 gives -1, 0, 1, and width 4
        // gives -2 to 1.
        int from = -(style.width / 2);
        for (int i = 1; i < pixels.length; i++) {
            // Map pixels are shifted so that the centre cell c lands at (halfWidth, halfHeight) on
            // screen.
            int x1 = pixels[i - 1].x - c.x + halfWidth;
            int y1 = pixels[i - 1].y - c.y + halfHeight;
            int x2 = pixels[i].x - c.x + halfWidth;
            int y2 = pixels[i].y - c.y + halfHeight;
            // Thickness by parallel lines across the main direction of the segment.
            boolean flat = Math.abs(x2 - x1) >= Math.abs(y2 - y1);
            for (int o = from; o < from + style.width; o++) {
                if (flat) {
                    g.drawLine(x1, y1 + o, x2, y2 + o);
                } else {
                    g.drawLine(x1 + o, y1, x2 + o, y2);
                }
            }
        }
    }
}
