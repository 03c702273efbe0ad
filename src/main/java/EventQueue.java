import java.util.Vector;

/**
 * Jobs waiting for the TaskRunner, in two lanes: slot 0 runs before slot 1.
 */
public final class EventQueue {
    public TaskRunner runner;
    private final Vector[] lanes = {new Vector(), new Vector()};
    private final Context context = new Context();
    private Storage storage;
    private Handler handler;

    /**
     * Queues a job, a SpriteGroup (drained by a QueueTask) or a Downloadable (run by a Worker).
     */
    public final void post(Object item, int slot) {
        if (item instanceof SpriteGroup) {
            item = new QueueTask((SpriteGroup) item, null, slot);
        } else if (item instanceof Downloadable) {
            item = new Worker((Downloadable) item, null, 0);
        }
        synchronized (this) {
            lanes[slot > 0 ? 1 : 0].addElement(item);
        }
        TaskRunner r = runner;
        if (r != null) {
            synchronized (r) {
                r.notify();
            }
        }
    }

    public final void addStorage(Storage storage) {
        this.storage = storage;
    }

    public final void addHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts a runner unless one is running.
     */
    public final synchronized void startProcessing() {
        if (runner == null || !runner.isAlive()) {
            runner = new TaskRunner(this, context, storage, handler);
            runner.start();
        }
    }

    public final void stopProcessing() {
        TaskRunner r = runner;
        runner = null;
        if (r != null) {
            r.terminate();
        }
    }

    public final synchronized void clear() {
        lanes[0].removeAllElements();
        lanes[1].removeAllElements();
    }

    public final synchronized boolean hasItems() {
        return lanes[0].size() > 0 || lanes[1].size() > 0;
    }

    public final synchronized Object next() {
        Vector lane = lanes[0].size() > 0 ? lanes[0] : lanes[1];
        if (lane.size() == 0) {
            return null;
        }
        Object item = lane.elementAt(0);
        lane.removeElementAt(0);
        return item;
    }

    /**
     * Called by the runner after each job that ended normally.
     */
    public final void complete() {
    }
}
