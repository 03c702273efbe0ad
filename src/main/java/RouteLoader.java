import java.io.IOException;
import java.io.InputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Asks the route service for the way from start to end on its own thread and reports the result to
 * the listener on the UI thread. The request is base?from=lon,lat&to=lon,lat&lang=query.
 */
public final class RouteLoader extends Thread {
    private final OverlayListener listener;
    private final String url;
    private RouteData route;
    private int status;
    private String parseError;
    private boolean networkFailed;

    public RouteLoader(OverlayListener listener, String baseUrl, String query, GeoPoint2 start, GeoPoint2 end) {
        this.listener = listener;
        this.url = baseUrl + "?from=" + start.longitude + "," + start.latitude
                + "&to=" + end.longitude + "," + end.latitude + "&lang=" + query;
    }

    public void run() {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            status = conn.getResponseCode();
            if (status == HttpConnection.HTTP_OK) {
                in = conn.openInputStream();
                route = new RouteParser().parse(in);
            }
        } catch (IOException e) {
            networkFailed = true;
        } catch (Exception e) {
            parseError = e.toString();
        } finally {
            try {
                if (in != null) in.close();
                if (conn != null) conn.close();
            } catch (IOException e) {
            }
        }
        DisplayManager.getInstance().invokeLater(new Runnable() {
            public void run() {
                report();
            }
        });
    }

    private void report() {
        if (networkFailed) {
            // The listeners leave networkError empty; the error callback closes their wait dialog.
            listener.networkError();
            listener.routingErrors(-1);
        } else if (status != HttpConnection.HTTP_OK) {
            listener.routingErrors(status);
        } else if (route == null) {
            listener.routingParsingError(parseError);
        } else {
            listener.routeFound(route);
        }
    }
}
