/*
 * Represents one map tile of a source at a zoom, with x and y snapped to the tile-size grid; for
 * example, tile size 256 and x 600 gives tileX 512. Encoded image layers arrive through setData
 * and overlay layers through setOverlay, each notifying the cache. buildImage draws all base
 * layers, then any overlay layers, onto one tile-sized image. Failures are counted, and canRetry
 * uses the count to allow limited retries.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tile {
    public final int tileX;
    public final int tileY;
    public final int zoom;
    public final MapSource source;
    private byte[][] data;
    private byte[][] overlayData;
    private final ItemSource cache;
    private int failCount;
    private int dataSize;

    public Tile(int x, int y, int zoom, MapSource source, ItemSource cache) {
        // Java's remainder keeps the sign of x, so x -10 snaps to 0, not to -256.
        this.tileX = x - x % source.getTileSize();
        this.tileY = y - y % source.getTileSize();
        this.zoom = zoom;
        this.source = source;
        this.cache = cache;
    }

    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof Tile)) {
            return false;
        }
        Tile tile = (Tile)object;
        // equals compares sources with equals, whereas matches requires the identical source
        // object.
        return this.tileX == tile.tileX && this.tileY == tile.tileY && this.zoom == tile.zoom && this.source.equals(tile.source);
    }

    public final int hashCode() {
        throw new RuntimeException("hashcode() has not been implemented!");
    }

    public final boolean matches(GridCell gridCell, MapSource source, int horizontalCount, int verticalCount) {
        if (this.source == source && this.zoom == gridCell.z) {
            int tileSize = this.source.getTileSize();
            return GridCell.isInBounds(this.tileX - gridCell.x + horizontalCount, this.tileY - gridCell.y + verticalCount, tileSize, tileSize, horizontalCount * 2, verticalCount * 2);
        }
        return false;
    }

    /**
     * Any source that is not OsmTileSource or BatchRequest must implement NamedData, or the cast
     * throws ClassCastException.
     */
    public final String getDescription() {
        if (this.source instanceof OsmTileSource) {
            return ((OsmTileSource)this.source).tileUrl(this.tileX, this.tileY, this.zoom);
        }
        if (this.source instanceof BatchRequest) {
            return ((BatchRequest)this.source).tilesUrl(new Tile[]{this});
        }
        return ((NamedData)this.source).getName();
    }

    public final void markFailed() {
        // setData(null) also counts a failure, so one markFailed leaves failCount at 2, which
        // canRetry still allows, and a second leaves 4.
        ++this.failCount;
        this.setData(null);
    }

    public final void setData(byte[][] data) {
        // Null or empty data, or an empty first layer, counts a failure, logs it and still
        // notifies the cache; any earlier data is kept.
        if (data == null || data.length == 0 || data[0].length == 0) {
            ++this.failCount;
            Log.info(new StringBuffer().append("Could not retrieve ").append(this.getDescription()).toString());
            this.cache.tileLoaded(this);
            return;
        }
        this.data = data;
        int i = 0;
        while (i < data.length) {
            // dataSize sums the byte lengths of all layers and grows with each successful call.
            this.dataSize += data[i].length;
            ++i;
        }
        this.cache.tileLoaded(this);
    }

    public final Image buildImage() {
        if (this.data == null) {
            // Without base data the placeholder is returned, even if overlay data exists.
            return this.source.getPlaceholder();
        }
        try {
            Image image = Image.createImage(this.source.getTileSize(), this.source.getTileSize());
            Graphics graphics = image.getGraphics();
            int i = 0;
            while (i < this.data.length) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so each layer is drawn over
                // the earlier ones from the top-left corner.
                graphics.drawImage(Image.createImage(this.data[i], 0, this.data[i].length), 0, 0, 20);
                ++i;
            }
            if (this.overlayData != null) {
                int j = 0;
                while (j < this.overlayData.length) {
                    graphics.drawImage(Image.createImage(this.overlayData[j], 0, this.overlayData[j].length), 0, 0, 20);
                    ++j;
                }
            }
            return image;
        }
        catch (IllegalArgumentException e) {
            Log.error(e);
            Log.info(new StringBuffer().append(this.getDescription()).append(" error").toString());
            return null;
        }
    }

    public final boolean canRetry() {
        // A retry is allowed only while no data is held and failCount is 1 or 2.
        return this.data == null && this.failCount > 0 && this.failCount < 3;
    }

    public final byte[] getFirstBlock() {
        if (this.data == null) {
            // Missing data yields an empty array, not null.
            return new byte[0];
        }
        return this.data[0];
    }

    public final void setOverlay(byte[][] overlayData) {
        // overlayData is stored even when empty, but the cache is notified only about non-empty
        // overlays.
        this.overlayData = overlayData;
        if (overlayData == null || overlayData.length == 0 || overlayData[0].length == 0) {
            return;
        }
        this.cache.overlayLoaded(this);
    }
}
