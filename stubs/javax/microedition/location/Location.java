package javax.microedition.location;

/**
 * Stand-in for JSR-179 Location: only the members the program calls.
 */
public class Location {
    private final QualifiedCoordinates coordinates;

    Location(QualifiedCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Unknown speed, as JSR-179 reports it.
     */
    public float getSpeed() {
        return Float.NaN;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }
}
