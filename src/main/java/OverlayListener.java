/**
 * Receives the result of a route request.
 */
public interface OverlayListener {
    void routeFound(RouteData route);

    void routingParsingError(String message);

    void networkError();

    void routingErrors(int code);
}
