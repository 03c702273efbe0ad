/**
 * The map service's tile source: tiles are fetched in batches, addressed by scale and tile column
 * and row, e.g. base + "s=35000000&t=3,4;3,5".
 */
public final class BatchRequest extends ZoomGridLayer {
    private final String baseUrl;

    public BatchRequest(String baseUrl, String name, int tileSize, int[] scales, int minZoom, int maxZoom) {
        super(name, tileSize, scales, minZoom, maxZoom);
        this.baseUrl = baseUrl;
    }

    public final String tilesUrl(Tile[] tiles) {
        StringBuffer url = new StringBuffer(baseUrl);
        url.append("s=").append(scales[tiles[0].zoom - getMinZoom()]).append("&t=");
        for (int i = 0; i < tiles.length; i++) {
            if (i > 0) {
                url.append(';');
            }
            url.append(tiles[i].tileX / tileSize).append(',').append(tiles[i].tileY / tileSize);
        }
        return url.toString();
    }
}
