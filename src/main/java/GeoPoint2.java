/**
 * A geographic position in double degrees, longitude first.
 */
public final class GeoPoint2 {
    public final double longitude;
    public final double latitude;

    public GeoPoint2(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public final GeoPoint toGeoPoint() {
        return new GeoPoint((int) Math.floor(longitude * 1000000.0 + 0.5), (int) Math.floor(latitude * 1000000.0 + 0.5));
    }

    /**
     * The position in millionths of a degree, longitude as x.
     */
    public final GridCell getProjected() {
        return new GridCell((int) (longitude * 1000000.0), (int) (latitude * 1000000.0), 0);
    }

    /**
     * Distance in metres, equirectangular approximation.
     */
    public static double distance(GeoPoint2 a, GeoPoint2 b) {
        double rad = Math.PI / 180.0;
        double dx = (b.longitude - a.longitude) * rad * Math.cos((a.latitude + b.latitude) / 2.0 * rad);
        double dy = (b.latitude - a.latitude) * rad;
        return 6371000.0 * Math.sqrt(dx * dx + dy * dy);
    }
}
