/**
 * Builds a tile grid for each zoom level whose pixel size is padded beyond the map's own span so
 * the map sits centred on whole tiles. For each zoom level, the constructor works out the unpadded
 * span in base arrays and the padded span in the public tile arrays. geoToPixel adds half the
 * padding to the parent's coordinates, and pixelToGeo removes it again, so the two stay inverses.
 * Arrays are indexed by zoom minus getMinZoom(), so zoomLevels[0] belongs to minZoom, and a zoom
 * outside the array range throws.
 */
public abstract class ZoomGridLayer extends TileProjection implements MapSource {
    private final int[] baseWidths;
    private final int[] baseHeights;
    public final int[] scales;
    public final int[] tileWidths;
    public final int[] tileHeights;

    public ZoomGridLayer(String resourcePath, int tileSize, int[] zoomLevels, int minZoom, int maxZoom) {
        super(resourcePath, tileSize, minZoom, maxZoom);
        this.scales = zoomLevels;
        this.baseWidths = new int[zoomLevels.length];
        this.baseHeights = new int[zoomLevels.length];
        this.tileWidths = new int[zoomLevels.length];
        this.tileHeights = new int[zoomLevels.length];

        for(int i = 0; i < zoomLevels.length; ++i) {
            this.baseWidths[i] = pixelSpan(360, zoomLevels[i]);
            this.baseHeights[i] = pixelSpan(180, zoomLevels[i]);
            this.tileWidths[i] = alignToGrid(this.baseWidths[i], tileSize);
            this.tileHeights[i] = alignToGrid(this.baseHeights[i], tileSize);
        }

    }

    private static int pixelSpan(int degrees, int zoom) {
        // Rounds half up through floor(x + 0.5) on the scaled span.
        return (int)Math.floor((double)(degrees * 72) * 4.374754E6 / (double)zoom + 0.5);
    }

    // Pads the span so it is centred on whole tiles.
    private static int alignToGrid(int pixels, int tileSize) {
        // Pads each side by the distance from half the span to the next tile boundary. With 1000
        // pixels and 256-pixel tiles, 500 % 256 = 244, so 12 is added per side, giving 1024. When
        // the half span is already on a boundary, a full tile is added per side, so 1024 becomes
        // 1536.
        int padded = pixels + (tileSize - pixels / 2 % tileSize) * 2;
        return padded - padded % tileSize;
    }

    public final GeoPoint pixelToGeo(GridCell cell) {
        int layerIndex = cell.z - this.getMinZoom();
        GridCell adjusted = cell.copy();
        // Removes the half padding that geoToPixel adds; with the 1000 to 1024 case that is 12
        // pixels.
        adjusted.x = cell.x - (this.tileWidths[layerIndex] - this.baseWidths[layerIndex]) / 2;
        adjusted.y = cell.y - (this.tileHeights[layerIndex] - this.baseHeights[layerIndex]) / 2;
        // The parent works in unpadded coordinates, so the shift must happen before the call.
        return super.pixelToGeo(adjusted);
    }

    public final GridCell geoToPixel(GeoPoint position, int zoomLevel) {
        GridCell cell = super.geoToPixel(position, zoomLevel);
        int layerIndex = zoomLevel - this.getMinZoom();
        cell.x += (this.tileWidths[layerIndex] - this.baseWidths[layerIndex]) / 2;
        cell.y += (this.tileHeights[layerIndex] - this.baseHeights[layerIndex]) / 2;
        return cell;
    }

    /**
     * Returns the unpadded size. getPixelBounds covers the padded grid.
     */
    public final int getHeightAt(int zoomLevel) {
        return this.baseHeights[zoomLevel - this.getMinZoom()];
    }

    public final int getWidthAt(int zoomLevel) {
        return this.baseWidths[zoomLevel - this.getMinZoom()];
    }

    /**
     * Moves a cell deltaZ zoom levels by going through its geographic position, so the padding of
     * both levels is applied.
     */
    public final GridCell shiftPixel(GridCell cell, int deltaZ) {
        GeoPoint position = this.pixelToGeo(cell);
        return this.geoToPixel(position, cell.z + deltaZ);
    }

    public final BoundingBox getPixelBounds(int zoomLevel) {
        int layerIndex = zoomLevel - this.getMinZoom();
        GridCell topLeft = new GridCell(0, 0, zoomLevel);
        // Bounds cover the padded grid, from 0 to the padded size minus 1.
        GridCell bottomRight = new GridCell(this.tileWidths[layerIndex] - 1, this.tileHeights[layerIndex] - 1, zoomLevel);
        return new BoundingBox(topLeft, bottomRight);
    }
}
