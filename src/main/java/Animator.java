/**
 * Background activity attached to a MapView.
 */
public interface Animator {
    void setMapView(MapView view);

    void start();

    void cancel();

    void terminate();
}
