/**
 * A geographic rectangle given by its south-west and north-east corners.
 */
public final class GeoRegion implements Region {
    public final GeoPoint2 southWest;
    public final GeoPoint2 northEast;

    public GeoRegion(GeoPoint2 southWest, GeoPoint2 northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }
}
