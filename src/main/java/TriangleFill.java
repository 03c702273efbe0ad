/*
 * Fills a screen polygon with horizontal hatch lines by cutting it into triangles, and reports
 * whether the screen centre falls inside one of them. fillPolygon keeps a Stack of pending
 * sub-polygons. clipPolygon repeatedly forms a triangle from TriangleMath's start vertex and its
 * two neighbours; while no other vertex lies inside, it fills that triangle and drops the vertex,
 * otherwise it splits the polygon, pushes both pieces and returns. fillTriangleClipped draws one
 * triangle row by row through a one-pixel clip, so clipPolygon resets the clip to the full screen
 * when it finishes.
 */
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public final class TriangleFill {

    /**
     * Handles the input polygon, then pops sub-polygons until none remain; the result is true if
     * any clipPolygon call reported the screen centre inside one of its triangles.
     */
    public static boolean fillPolygon(Graphics graphics, int xPoints[], int yPoints[],
            int screenWidth, int screenHeight, int FillSpacing, Rect clipRect) {
        Stack polyStack = new Stack();
        boolean isTriangleFilled = false;
        boolean isFilled = clipPolygon(graphics, xPoints, yPoints, polyStack, screenWidth,
                screenHeight, FillSpacing, clipRect);
        isTriangleFilled = isTriangleFilled || isFilled;

        while (!polyStack.isEmpty()) {
            // Pieces are popped x array first, matching the push order in clipPolygon.
            int polyXPoints[] = (int[]) polyStack.pop();
            int polyYPoints[] = (int[]) polyStack.pop();

            isFilled = clipPolygon(graphics, polyXPoints, polyYPoints, polyStack,
                    screenWidth, screenHeight, FillSpacing, clipRect);
            isTriangleFilled = isTriangleFilled || isFilled;
        }
        return isTriangleFilled;
    }

    /**
     * Works on one polygon until it is used up or split; each pass removes a vertex or breaks, so
     * the loop always ends. Fewer than three vertices do nothing but reset the clip.
     */
    private static boolean clipPolygon(Graphics graphics, int xPoints[], int yPoints[],
            Stack polyStack, int screenWidth, int screenHeight, int FillSpacing,
            Rect clipRect) {
        boolean isTriangleFilled = false;

        while (xPoints.length > 2) // while it's still a polygon of at least 3 vertices
        {
            int topVertex = TriangleMath.findStartVertex(xPoints);
            int nextVertex = (topVertex + 1) % xPoints.length;
            // Neighbours wrap around: top vertex 0 has the last vertex as its previous one, and
            // the last vertex has 0 as its next.
            int prevVertex = ((topVertex > 0) ? topVertex - 1 : xPoints.length - 1);
            int validTri = -1;
            boolean foundTri = false;
            // A triangle has no other vertices to test, so the inside check only runs for four or
            // more vertices.
            if (xPoints.length > 3) // number of vertices is greater than 3
            {
                for (int i = 0; i < xPoints.length; i++) {
                    if (i != topVertex && i != nextVertex && i != prevVertex) {
                        if (TriangleMath.pointInTriangle(xPoints[i], yPoints[i], xPoints[topVertex],
                                yPoints[topVertex], xPoints[nextVertex], yPoints[nextVertex],
                                xPoints[prevVertex], yPoints[prevVertex])) {
                            // Among vertices inside the candidate triangle, the one with the
                            // smallest x is kept; the strict comparison keeps the earlier index on
                            // ties.
                            if (!foundTri || xPoints[i] < xPoints[validTri]) {
                                validTri = i;
                                foundTri = true;
                            }
                        }
                    }
                }
            }

            if (!foundTri) {
                // no other vertex inside: fill this triangle and cut the vertex off
                boolean triangleFilled = fillTriangleClipped(graphics, xPoints, yPoints, topVertex,
                        nextVertex, prevVertex, screenWidth, screenHeight, FillSpacing, clipRect);

                isTriangleFilled = isTriangleFilled || triangleFilled;

                // The polygon shrinks by the clipped vertex and the loop tries again on the
                // remainder.
                int poly[][] = TriangleMath.removeVertex(xPoints, yPoints, topVertex);
                xPoints = poly[0];
                yPoints = poly[1];
            } else {
                // The polygon is cut along the diagonal from the top vertex to the inside vertex;
                // poly[k][0] and poly[k][1] are the x and y arrays of piece k.
                int poly[][][] = TriangleMath.split(xPoints, yPoints, topVertex, validTri);
                // push both sub-polygons for later processing, x array on top of its y array
                polyStack.push(poly[1][1]);
                polyStack.push(poly[1][0]);
                polyStack.push(poly[0][1]);
                polyStack.push(poly[0][0]);
                // The current polygon is fully replaced by the pushed pieces, which fillPolygon
                // takes up with piece 0 first.
                break;
            }
        }

        // fillTriangleClipped leaves a one-row clip behind, so the full screen clip is restored
        // before returning.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        return isTriangleFilled;
    }

    /**
     * Draws one triangle only if its bounding box meets clipRect and overlaps the screen, and
     * returns whether the screen centre is inside it; a box missing clipRect still gets the centre
     * test, while a box entirely off screen returns false.
     */
    private static final boolean fillTriangleClipped(Graphics graphics, int xPoints[],
            int yPoints[], int topVertex, int nextVertex, int prevVertex,
            int screenWidth, int screenHeight, int FillSpacing, Rect clipRect) {
        // bounding box of the triangle
        int drawTopLeftX = TriangleMath.min(xPoints[topVertex], xPoints[nextVertex], xPoints[prevVertex]);
        int drawTopLeftY = TriangleMath.min(yPoints[topVertex], yPoints[nextVertex], yPoints[prevVertex]);
        int drawBottomRightX = TriangleMath.max(xPoints[topVertex], xPoints[nextVertex], xPoints[prevVertex]);
        int drawBottomRightY = TriangleMath.max(yPoints[topVertex], yPoints[nextVertex], yPoints[prevVertex]);
        int boundingTriangleWidth = drawBottomRightX - drawTopLeftX;
        int boundingTriangleHeight = drawBottomRightY - drawTopLeftY;
        int boundingTriangleRightX = drawTopLeftX + boundingTriangleWidth;
        int boundingTriangleBottomY = drawTopLeftY + boundingTriangleHeight;
        boolean isVisible = GeoMath.intersects(drawTopLeftX,
                drawTopLeftY,
                boundingTriangleRightX,
                boundingTriangleBottomY,
                clipRect.left,
                clipRect.top,
                clipRect.right,
                clipRect.bottom + 3);
        if (!isVisible) {
            return TriangleMath.pointInTriangle(screenWidth >> 1, screenHeight >> 1,
                    xPoints[topVertex], yPoints[topVertex], xPoints[nextVertex], yPoints[nextVertex],
                    xPoints[prevVertex], yPoints[prevVertex]);
        }
        // boundingTriangleRightX is never below drawTopLeftX, so this rejects boxes that end at or
        // left of x 0, end at or above y 0, or start at or past the screen's right or bottom edge.
        if (boundingTriangleRightX >= drawTopLeftX && boundingTriangleRightX <= 0
                || boundingTriangleBottomY >= drawTopLeftY && boundingTriangleBottomY <= 0
                || screenWidth >= 0 && screenWidth <= drawTopLeftX
                || screenHeight >= 0 && screenHeight <= drawTopLeftY) {
            return false;
        }

        // fill every fifth scan line, starting at FillSpacing
        for (int y = FillSpacing; y < drawBottomRightY; y += 5) {
            // A clip one pixel high turns the full fillTriangle call into a single row of the
            // triangle.
            graphics.setClip(drawTopLeftX, y, drawBottomRightX - drawTopLeftX, 1);
            graphics.fillTriangle(xPoints[topVertex], yPoints[topVertex], xPoints[nextVertex],
                    yPoints[nextVertex], xPoints[prevVertex], yPoints[prevVertex]);
        }

        return TriangleMath.pointInTriangle(screenWidth >> 1, screenHeight >> 1,
                xPoints[topVertex], yPoints[topVertex], xPoints[nextVertex], yPoints[nextVertex],
                xPoints[prevVertex], yPoints[prevVertex]);
    }
}
