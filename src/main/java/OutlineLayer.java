/*
 * Draws a closed outline on a map and tests clicks against it. The constructor keeps the
 * geographic vertices and an empty pixel array of the same length. project fills that pixel array
 * for a given source and zoom level. hitTest and draw read only the projected pixels, so project
 * must run before either one, because until then the array holds nulls.
 */
import javax.microedition.lcdui.Graphics;

public final class OutlineLayer implements MapElement {
    private final GeoPoint2[] nodes;
    private final GridCell[] points;
    private final boolean hidden;

    public OutlineLayer(GeoPoint2[] vertices) {
        this(vertices, false);
    }

    private OutlineLayer(GeoPoint2[] vertices, boolean hideLines) {
        this.nodes = vertices;
        this.points = new GridCell[vertices.length];
        this.hidden = hideLines;
    }

    /**
     * Tests each segment between consecutive vertices against the point and margins, and returns
     * at the first hit. The segment from the last vertex back to the first is not tested, and a
     * single vertex gives false.
     */
    public final boolean hitTest(int testX, int testY, int marginX, int marginY, int distance) {
        GridCell previous = this.points[0];
        GridCell current;
        for(int i = 1; i < this.points.length; ++i) {
            current = this.points[i];
            if (GeoMath.segmentIntersects(previous.x, previous.y, current.x - previous.x, current.y - previous.y, testX, testY, marginX, marginY)) {
                return true;
            }

            previous = current;
        }

        return false;
    }

    public final void draw(Graphics graphics, GridCell anchor, int halfWidth, int halfHeight, Rect clipArea) {
        if (!this.hidden) {
            // The clip area is converted into the viewport, whose top-left is the anchor minus the
            // half sizes.
            Rect clip = GeoMath.toViewport(clipArea, anchor.x - halfWidth, anchor.y - halfHeight, 2 * halfWidth, 2 * halfHeight);
            graphics.setColor(-16776961);
            int[] xPoints = new int[this.points.length];
            int[] yPoints = new int[this.points.length];
            int maxY = Integer.MAX_VALUE;
            for(int i = 0; i < xPoints.length; ++i) {
                // Vertex positions are taken relative to the anchor and then shifted by the half
                // sizes, so the anchor lands in the middle of the drawing area.
                int x = this.points[i].x - anchor.x;
                int y = this.points[i].y - anchor.y;
                int lineX;
                int lineY;
                // The last point connects back to the first one.
                if (i < this.points.length - 1) {
                    lineX = this.points[i + 1].x - this.points[i].x;
                    lineY = this.points[i + 1].y - this.points[i].y;
                } else {
                    lineX = this.points[0].x - this.points[i].x;
                    lineY = this.points[0].y - this.points[i].y;
                }

                int drawX = x + halfWidth;
                int drawY = y + halfHeight;
                graphics.drawLine(drawX, drawY, drawX + lineX, drawY + lineY);
                // Each slot stores the edge's end, which is the next vertex's screen position, so
                // the arrays are the vertices shifted by one place.
                xPoints[i] = drawX + lineX;
                yPoints[i] = drawY + lineY;
                // Despite its name, maxY ends up holding the smallest endpoint y.
                maxY = Math.min(maxY, yPoints[i]);
            }

            TriangleFill.fillPolygon(graphics, xPoints, yPoints, 2 * halfWidth, 2 * halfHeight, maxY, clip);
        }
    }

    public final void project(MapSource tileSource, int zoom) {
        for(int i = 0; i < this.nodes.length; ++i) {
            this.points[i] = tileSource.geoToPixel(this.nodes[i].toGeoPoint(), zoom);
        }

    }
}
