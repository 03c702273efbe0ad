package javax.microedition.location;

/**
 * Stand-in for JSR-179 LocationException.
 */
public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
