/**
 * Tile source for the OpenStreetMap tile server.
 */
public final class OsmTileSource extends TileSourceBase implements MapSource
{
	/**
	 * One shared instance with 256-pixel tiles and zooms 0 to 17.
	 */
	public static final OsmTileSource OSM = new OsmTileSource(
		"http://tile.openstreetmap.org/", 256, 0, 17);
	
	private final String baseUrl;
	
	private OsmTileSource(String baseUrl, int tileSize, int minZoom, int maxZoom)
	{
		super("OpenStreetMap", tileSize, minZoom, maxZoom);
		this.baseUrl = baseUrl;
	}

	public final String tileUrl(int x, int y, int zoom)
	{
		StringBuffer url = new StringBuffer();
		url.append (baseUrl);
		url.append (zoom); url.append('/');
		// Pixel coordinates become tile indices, and x wraps across the world width: at zoom 2,
		// pixel x 1300 gives tile 5, and masking with 3 gives 1.
		url.append ( (x/tileSize) & ((1 << zoom) - 1) ); url.append('/');
		url.append (y/tileSize); url.append(".png");
		return url.toString();
	}
}
