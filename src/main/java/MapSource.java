/*
 * Contract for a tiled map provider: zoom limits, tile size, name, per-zoom pixel bounds,
 * conversion between GeoPoint and pixel GridCell, an overlay layer and a settable placeholder
 * image.
 */
import javax.microedition.lcdui.Image;

public interface MapSource {
    int getMaxZoom();

    int getMinZoom();

    GeoPoint pixelToGeo(GridCell cell);

    GridCell geoToPixel(GeoPoint point, int zoom);

    int getTileSize();

    GridCell shiftPixel(GridCell cell, int zoom);

    ProjectionInfo getZoomRange();

    String getName();

    BoundingBox getPixelBounds(int zoom);

    Layer getOverlayLayer();

    Image getPlaceholder();

    void setPlaceholder(Image image);
}
