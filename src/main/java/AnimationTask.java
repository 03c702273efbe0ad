import java.util.TimerTask;

/**
 * Tick of the zoom indicator's display time.
 */
public final class AnimationTask extends TimerTask {
    private final MapView view;

    public AnimationTask(MapView view) {
        this.view = view;
    }

    public final void run() {
        view.onAnimationTick();
    }
}
