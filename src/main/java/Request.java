/**
 * Download of one tile from a single-tile source.
 */
public final class Request implements Downloadable, ByteConsumer {
    private final Tile tile;
    private final OsmTileSource src;
    /**
     * Set when the download failed, so the tile goes on to the next step.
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
    }

    public final void onError() {
        success = true;
    }
}
