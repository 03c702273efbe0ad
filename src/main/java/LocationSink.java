/**
 * Receives position fixes.
 */
public interface LocationSink {
    void setLocation(GeoPoint2 location);
}
