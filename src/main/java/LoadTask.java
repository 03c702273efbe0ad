/*
 * Timer task that calls the view's onLoadTaskDone() first, then passes the view to
 * callback.request only while hasMore() returns true.
 */
import java.util.TimerTask;

/**
 * Delayed tile load after zooming.
 */
public final class LoadTask extends TimerTask {
    private final Callback callback;
    private final MapView view;

    public LoadTask(Callback callback, MapView view) {
        this.callback = callback;
        this.view = view;
    }

    public final void run() {
        view.onLoadTaskDone();
        if (view.hasMore()) {
            callback.request(view);
        }
    }
}
