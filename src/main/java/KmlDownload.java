/**
 * Download of one SpriteGroup loader's KML. SpriteGroup is never built, so only the members it
 * calls are here.
 */
public final class KmlDownload implements Downloadable {
    private final String url;

    public KmlDownload(SpriteGroup group, KmlLoader loader, String url, ItemRegistry registry, EventQueue queue) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void onError() {
        Log.error("Error on KML download");
    }
}
