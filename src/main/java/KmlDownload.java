import java.io.ByteArrayInputStream;

/**
 * Download of one SpriteGroup loader's KML: the placemarks read become map items handed to the group.
 */
public final class KmlDownload implements Downloadable, ByteConsumer {
    private final SpriteGroup group;
    private final KmlLoader loader;
    private final String url;

    public KmlDownload(SpriteGroup group, KmlLoader loader, String url, ItemRegistry registry, EventQueue queue) {
        this.group = group;
        this.loader = loader;
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void onError() {
        Log.error("Error on KML download");
    }

    public final void accept(byte[] data) {
        try {
            ElementRef[] elements = KmlLoader.parse(new ByteArrayInputStream(data), loader.getCapacity());
            for (int i = 0; i < elements.length; i++) {
                elements[i].item = new MapItem(i, elements[i].getName(), (AnchoredImage) null, elements[i].getLocation());
            }
            group.update(loader, elements);
        } catch (Exception e) {
            onError();
        }
    }
}
