/**
 * Holds route metadata and segments; the array is stored as passed, not copied.
 */
public final class RouteData {
    public final MarkerOverlay meta;
    public final RouteNode[] segments;

    public RouteData(MarkerOverlay meta, RouteNode[] routeNodes) {
        this.meta = meta;
        this.segments = routeNodes;
    }
}
