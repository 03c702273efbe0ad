/**
 * Posts one LoaderTask at a time for the tiles a source has waiting.
 */
public final class Callback {
    public Script layers;
    private final EventQueue queue;
    private LoaderTask active;
    private ItemSource source;

    public Callback(EventQueue queue) {
        this.queue = queue;
    }

    public final synchronized void request(ItemSource src) {
        source = src;
        if (active == null) {
            active = new LoaderTask(this, src, layers);
            queue.post(active, 0);
        }
    }

    /**
     * Called by the task when it ends; tiles queued after its last check get a new task.
     */
    public final synchronized void complete() {
        active = null;
        if (source != null && source.hasMore()) {
            request(source);
        }
    }

    public final synchronized void clear() {
        if (active != null) {
            active.cancel();
            active = null;
        }
    }
}
