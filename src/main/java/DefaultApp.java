/*
 * Builds a map view that fills in defaults just before it starts. initialize adds the OSM
 * projection, a two-stage tile provider and an animator only where none was set, then hands over
 * to the superclass; once started it does nothing.
 */
import javax.microedition.midlet.MIDlet;

public final class DefaultApp extends MapView implements ItemSource {
    private DefaultApp(String id, String vendor, String name, int width, int height, GeoPoint2 center, int zoom) {
        super(id, vendor, name, width, height, center, zoom);
    }

    public DefaultApp(String id, MIDlet midlet, int width, int height, GeoPoint2 center, int zoom) {
        // Vendor and name come from the MIDlet descriptor properties, so either is null when that
        // property is absent.
        this(id, midlet.getAppProperty("MIDlet-Vendor"), midlet.getAppProperty("MIDlet-Name"), width, height, center, zoom);
    }


    public final void initialize() {

        if (this.started) {
            return;
        }

        if (!this.hasTileLayers()) {

            this.setProjection(OsmTileSource.OSM);

        }
        if (!this.hasTileProvider()) {
            // Providers are passed in this order: a 131072-sized memory buffer, then a named
            // network cache.
            TileProvider[] providers = {new MemoryBuffer(131072), new NetworkCache("ML_NETWORK_CACHE", 65536, 5)};

            this.tileProvider = new CompositeStorage(providers);
        }

        if (!this.hasAnimator()) {
            this.setAnimator(new DefaultLoader());
        }

        super.initialize();
    }

    public final void setZoomIndicatorVisible(boolean visible) {

        this.setAnimation(visible ? new Overlay(0, 1) : null);

    }


    public final void initHandler() {
        if (!this.hasHandler()) {

            this.handler = new Handler();
        }
    }

    public final void initCrosshair() {
        this.crosshair = new Crosshair(-65536);
    }
}
