/**
 * Holds the route line and segments; the array is stored as passed, not copied.
 */
public final class RouteData {
    public final MarkerOverlay line;
    public final RouteNode[] segments;

    public RouteData(MarkerOverlay line, RouteNode[] routeNodes) {
        this.line = line;
        this.segments = routeNodes;
    }
}
