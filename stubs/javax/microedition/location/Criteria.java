package javax.microedition.location;

/**
 * Stand-in for JSR-179 Criteria: only the members the program calls.
 */
public class Criteria {
    private int horizontalAccuracy;
    private int verticalAccuracy;

    public void setHorizontalAccuracy(int accuracy) {
        horizontalAccuracy = accuracy;
    }

    public void setVerticalAccuracy(int accuracy) {
        verticalAccuracy = accuracy;
    }
}
