/**
 * The animator used when none is set; it has nothing to run.
 */
public final class DefaultLoader implements Animator {
    public final void setMapView(MapView view) {
    }

    public final void start() {
    }

    public final void cancel() {
    }

    public final void terminate() {
    }
}
