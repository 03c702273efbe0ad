/**
* Downloadable for overlay tiles
*/
public final class OverlayDownload implements ByteConsumer, Downloadable {
	private final Tile target;
	private final Layer source;
	
	public OverlayDownload (final Tile target, final Layer source) {
		this.target = target;
		this.source = source;
	}
	
	public final String getUrl () {
		return source.getUrl ();
	}
	
	public final void onError () {
		Log.error ("Error on overlay download");
	}
	
	/**
	 * Wraps the downloaded bytes as the sole entry of a two-level array, the form setOverlay
	 * takes, so the tile gets this one download as its overlay.
	 */
	public final void accept (final byte[] data) {
		target.setOverlay (new byte[][] { data });
	}
}
