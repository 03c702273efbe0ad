/**
 * Static access to the shared Logger.
 */
public final class Log {
    /**
     * One Logger, created when the class loads, serves every static method here.
     */
    private static final Logger logger = new Logger();

    public static void debug(String message) {
        logger.debug(message);
    }

    public static void info(String message) {
        logger.info(message);
    }

    public static void warn(String message) {
        logger.info(message);
    }

    public static void error(String message) {
        logger.error(message);
    }

    /**
     * Logs the throwable's string form as an error, then hands the throwable itself to trace; t
     * must not be null.
     */
    public static void error(Throwable t) {
        logger.error(t.toString());
        logger.trace(t);
    }
}
