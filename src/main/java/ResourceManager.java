/**
 * Holds the event queue shared by the map engine.
 */
public final class ResourceManager {
    private static ResourceManager instance;
    private final EventQueue queue = new EventQueue();

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public final EventQueue getEventQueue() {
        return queue;
    }

    /**
     * Stops the queue's runner and drops the instance.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.queue.stopProcessing();
            instance = null;
        }
    }
}
