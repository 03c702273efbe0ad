package javax.microedition.location;

/**
 * Stand-in for JSR-179 Coordinates: only the members the program calls.
 */
public class Coordinates {
    private final double latitude;
    private final double longitude;

    Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
