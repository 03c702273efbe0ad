/**
 * Download of one tile from a single-tile source.
 */
public final class Request implements Downloadable, ByteConsumer {
    private final Tile tile;
    private final OsmTileSource src;
    /**
     * Set once the tile's data has arrived; a tile without it goes on to the next step.
     */
    public boolean success;

    public Request(Tile tile, OsmTileSource src) {
        this.tile = tile;
        this.src = src;
    }

    public final String getUrl() {
        return src.tileUrl(tile.tileX, tile.tileY, tile.zoom);
    }

    public final void accept(byte[] data) {
        tile.setData(new byte[][] {data});
        success = true;
    }

    public final void onError() {
    }
}
