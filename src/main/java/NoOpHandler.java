/**
 * Animator whose terminate, start, cancel and setMapView methods all do nothing.
 */
public final class NoOpHandler
implements Animator {
    public final void terminate() {
    }

    public final void start() {
    }

    public final void cancel() {
    }

    public final void setMapView(MapView mapView) {
    }
}
