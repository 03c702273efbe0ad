package javax.microedition.location;

/**
 * Stand-in for JSR-179 Criteria: only the members the program calls.
 */
public class Criteria {
    public void setHorizontalAccuracy(int accuracy) {
    }

    public void setVerticalAccuracy(int accuracy) {
    }
}
