/**
 * Maps between tile-grid pixels and geographic points linearly: longitude in millionths of a
 * degree spans ±1.8E8 across the width, and latitude spans ±9.0E7 across the height with north at
 * the top. A scale factor stretches the vertical axis and is centred by an offset that both
 * methods compute the same way.
 */
public abstract class TileProjection extends TileSource {

    private double scale = 1.0D;

    public TileProjection(String name, int tileSize, int minZoom, int maxZoom) {
        super(name, tileSize, minZoom, maxZoom);
    }
    /**
     * For example, at scale 1 and width 512, x 384 gives 384/256 - 1 = 0.5, so longitude is 9.0E7;
     * y is negated because pixel rows grow downward.
     */
    public GeoPoint pixelToGeo(GridCell cellPoint) {
        int mapSize = this.getWidthAt(cellPoint.z);
        int worldSize = this.getHeightAt(cellPoint.z);
        int leftCell = cellPoint.x % mapSize;
        // Vertical offset of the visible area when the map is scaled
        int y1 = (int)Math.floor(worldSize - worldSize / this.scale + 0.5) / 2;
        double x = (double)leftCell / (mapSize / 2) - 1.0;
        double y = (double)(cellPoint.y - y1) / ((worldSize / 2) / this.scale) - 1.0;
        int newLongitude = (int)(x * 1.8E8);
        int newLatitude = (int)(y * 9.0E7);
        return new GeoPoint(newLongitude, -newLatitude);
    }

    public GridCell geoToPixel(GeoPoint geoPoint, int zoom) {
        int mapSize = this.getWidthAt(zoom);
        int worldSize = this.getHeightAt(zoom);
        int y1 = (int)Math.floor(worldSize - worldSize / this.scale + 0.5) >> 1;
        int longitude = geoPoint.lon;
        int latitude = geoPoint.lat;
        double x = longitude / 1.8E8 + 1.0;
        double y = -latitude / 9.0E7 + 1.0;
        int newX = (int)(x * (mapSize / 2));
        int newY = (int)(y * (worldSize / 2) / this.scale) + y1;
        int leftCell = newX % mapSize;
        return new GridCell(leftCell, newY, zoom);
    }
}
