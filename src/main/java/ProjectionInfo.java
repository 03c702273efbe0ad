/**
 * Zoom range of a tile source; minZoom is the lowest level.
 */
public final class ProjectionInfo {
    public final int minZoom;
    public final int maxZoom;

    public ProjectionInfo(int minZoom, int maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }
}
