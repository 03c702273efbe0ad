/**
 * Stores a coordinate as two integers. toLatLon divides each field by 1,000,000 into a GeoPoint2,
 * so lon 46700000 becomes 46.7. toString formats latitude first, then longitude, through
 * TileScaler.formatCoordinate. equals compares both integer fields exactly. hashCode throws a
 * RuntimeException, so instances cannot be used as hash keys.
 */
public final class GeoPoint {
    public final int lon;
    public final int lat;

    public GeoPoint(int lon, int lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public final GeoPoint2 toLatLon() {
        return new GeoPoint2(this.lon / 1000000.0, this.lat / 1000000.0);
    }

    private static String formatCoordinates(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return "";
        }
        return new StringBuffer().append(TileScaler.formatCoordinate(geoPoint.lat, true, false)).append(", ").append(TileScaler.formatCoordinate(geoPoint.lon, false, false)).toString();
    }

    public final String toString() {
        return GeoPoint.formatCoordinates(this);
    }

    public final boolean equals(Object object) {
        if (object != null && object instanceof GeoPoint) {
            GeoPoint geoPoint = (GeoPoint)object;
            return this.lon == geoPoint.lon && this.lat == geoPoint.lat;
        }
        return false;
    }

    public final int hashCode() {
        throw new RuntimeException("hashCode() not implemented");
    }
}
