/**
 * Animator whose methods all do nothing.
 */
public final class NoOpHandler
implements Animator {
    public final void stop() {
    }

    public final void start() {
    }

    public final void pause() {
    }

    public final void handleEvent(MapView mapView) {
    }
}
