/*
 * When the timer fires, it tells the view its delayed refresh is done, through
 * onRefreshDone(true).
 */
import java.util.TimerTask;

/**
 * Delayed repaint after tiles arrived.
 */
public final class RefreshTask extends TimerTask {
    private final MapView view;

    public RefreshTask(MapView view) {
        this.view = view;
    }

    public final void run() {
        view.onRefreshDone(true);
    }
}
