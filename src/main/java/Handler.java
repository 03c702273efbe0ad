/**
 * Counts downloaded bytes and tells the listener when downloads start and end.
 */
public final class Handler {
    private int byteCount;
    private MAP listener;

    public final void setListener(MAP listener) {
        this.listener = listener;
    }

    public final int getByteCount() {
        return byteCount;
    }

    final void started() {
        // Each notification is skipped while no listener is set.
        if (listener != null) {
            listener.downloadStarted();
        }
    }

    /**
     * Only the count update is synchronized; started and completed take no lock.
     */
    final synchronized void moved(int n) {
        // The running total grows by n bytes per call and is never reset here.
        byteCount += n;
        if (listener != null) {
            listener.dataMoved();
        }
    }

    final void completed() {
        if (listener != null) {
            listener.downloadCompleted();
        }
    }
}
