package javax.microedition.location;

/**
 * Stand-in for JSR-179 QualifiedCoordinates.
 */
public class QualifiedCoordinates extends Coordinates {
    /**
     * Package-private and without altitude or accuracies, unlike JSR-179's public five-argument
     * constructor.
     */
    QualifiedCoordinates(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
