/*
 * One GPS tick: updates the fix, remeasures segments and highlights the nearest step, each reading
 * what the previous wrote.
 */
import java.util.TimerTask;

public final class GpsUpdateTask extends TimerTask {

    private final GpsTracker tracker;

    public GpsUpdateTask(GpsTracker tracker) {
        this.tracker = tracker;
    }

    public final void run() {
        try {
            this.tracker.updateLocation();
            this.tracker.computeDistances();
            GpsTracker.alertNearest(GpsTracker.getDistances(tracker));
            // replace this task by one running at the newly computed interval
            GpsTracker.getTimer(this.tracker).schedule(new GpsUpdateTask(this.tracker),
                    this.tracker.updateInterval, this.tracker.updateInterval);
            // Ends this task's own repeats; an exception before this point skips it, so the old
            // period continues.
            cancel();
        } catch (Exception exc) {
        }
    }
}
