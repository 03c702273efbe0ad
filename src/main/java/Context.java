/**
 * Shared state handed to the jobs of one event queue.
 */
public final class Context {
}
