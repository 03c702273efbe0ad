import javax.microedition.location.LocationProvider;

/**
 * Detaches the tracker from its location provider off the caller's thread.
 */
public final class TrackerThread extends Thread {
    private final LocationTracker tracker;

    public TrackerThread(LocationTracker tracker) {
        this.tracker = tracker;
    }

    public final void run() {
        LocationProvider p = LocationTracker.getProvider(tracker);
        if (p != null) {
            p.setLocationListener(null, -1, -1, -1);
        }
    }
}
