/*
 * Checks three route parts against fixed inputs: the parser on an in-memory KML reply,
 * GpsTracker's step distances for a known fix, and RouteLoader's listener callbacks against a
 * local HTTP server. startServices runs once per class. It starts a blank emulator and a loopback
 * server on a free port, and makes that server the HTTP proxy host. load then sets the proxy port
 * on each call, so every loader request reaches either that server or a closed port. The server
 * picks its reply from the request path alone.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParserException;

/** The rules under Directions and Assist: reading the route reply and its error paths. */
public class RouteTest {
    /**
     * Two step placemarks give distance and unit in opposite orders, and the second step's point
     * has no height value. The line placemark splits its coordinates with a newline, spaces and
     * trailing whitespace, so the parser must split on any whitespace.
     */
    static final String KML = "<kml><Document>"
        + "<Placemark><name>[S]*[T0]*Start*</name><ExtendedData>"
        + "<Data name=\"distance\"><value>1.5</value></Data><Data name=\"unit\"><value>km</value></Data>"
        + "</ExtendedData><Point><coordinates>35.5,33.89,0</coordinates></Point></Placemark>"
        + "<Placemark><name>[T2]*Turn right*</name><ExtendedData>"
        + "<Data name=\"unit\"><value>m</value></Data><Data name=\"distance\"><value>420</value></Data>"
        + "</ExtendedData><Point><coordinates>35.51,33.89</coordinates></Point></Placemark>"
        + "<Placemark><name>line</name><LineString><coordinates>\n 35.5,33.89,0\n35.51,33.89,0 35.51,33.9,0 "
        + "</coordinates></LineString></Placemark></Document></kml>";

    /**
     * Shared by every test in the class; its port is read back from getAddress because it is bound
     * to port 0.
     */
    static HttpServer server;

    /** A route service answering by path: /ok a route, /bad a step without its unit, anything else 500. */
    @BeforeClass
    public static void startServices() throws Exception {
        Emulator.startBlank();
        // Port 0 lets the system choose a free port, so runs do not clash over a fixed number.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The only place the replaced unit element appears is the second step, so /bad
                // gives a step with a distance and no unit; any other path gets an empty body.
                String body = path.startsWith("/ok") ? KML
                    : path.startsWith("/bad") ? KML.replace("<Data name=\"unit\"><value>m</value></Data>", "") : "";
                byte[] bytes = body.getBytes("UTF-8");
                // An empty body answers 500, and a length of -1 tells HttpServer to send no body
                // at all.
                exchange.sendResponseHeaders(body.length() > 0 ? 200 : 500, bytes.length > 0 ? bytes.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // The loader's URL names an outside host; with the proxy host set, the request goes to
        // this server and carries the full URI, whose path the handler reads.
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    /**
     * Runs RouteParser on the UTF-8 bytes of the given text, as if they were the HTTP reply body.
     */
    static RouteData parse(String kml) throws Exception {
        return new RouteParser().parse(new ByteArrayInputStream(kml.getBytes("UTF-8")));
    }

    @Test
    public void theRouteReplyGivesStepsWithTheirDistancesAndTheLine() throws Exception {
        RouteData route = parse(KML);
        // Only the two named steps become segments; the line placemark is kept apart, in
        // route.line.
        assertEquals(2, route.segments.length);
        assertEquals("[S]*[T0]*Start*", route.segments[0].text);
        assertEquals(1.5f, route.segments[0].distance.value, 0f);
        assertEquals("km", route.segments[0].distance.unit);
        assertEquals(420f, route.segments[1].distance.value, 0f);
        assertEquals("m", route.segments[1].distance.unit);
        assertEquals(35.51, route.segments[1].point.longitude, 1e-9);
        assertEquals(33.89, route.segments[1].point.latitude, 1e-9);
        // Three points even though the first separator is a newline and the others are spaces.
        assertEquals(3, route.line.points.length);
        assertEquals(33.9, route.line.points[2].latitude, 1e-9);
        // a step without its unit, a reply without a line, and one that is not XML are refused
        String[] bad = {KML.replace("<Data name=\"unit\"><value>m</value></Data>", ""),
            KML.substring(0, KML.indexOf("<Placemark><name>line")) + "</Document></kml>", "route not found"};
        // Each bad input must end in XmlPullParserException; returning normally fails the test
        // with the input that got through.
        for (int i = 0; i < bad.length; i++) {
            try {
                parse(bad[i]);
                fail("accepted " + bad[i]);
            } catch (XmlPullParserException expected) {
            }
        }
    }

    /**
     * Every step gets the same text and a 100 m distance; only its point differs.
     */
    static RouteNode step(double longitude, double latitude) {
        return new RouteNode("[T0]*Step*", new GeoPoint2(longitude, latitude), new LabeledValue(100, "m"));
    }

    @Test
    public void assistMeasuresTheDistanceToEachStepNotToTheLineThroughIt() throws Exception {
        // a short step east, one north and one back south-east to the end; the fix lies on the first
        // step's line 370 m past its end, and about 110 m from the last step
        MAP.routeSteps = new RouteNode[] {step(35.500, 33.890), step(35.501, 33.890), step(35.501, 33.895)};
        MAP.endCoordinates = new GeoPoint2(35.506, 33.8905);
        final GpsTracker[] tracker = new GpsTracker[1];
        Emulator.onUi(new Runnable() {
            public void run() {
                tracker[0] = new GpsTracker(); // no location API here: no timer, the test reads the fix
            }
        });
        // Set after the tracker exists, because the test supplies the fix itself instead of a
        // location API.
        GpsTracker.currentPosition = new GeoPoint2(35.505, 33.890);
        tracker[0].computeDistances();
        double[] distances = GpsTracker.getDistances(tracker[0]);
        // The fix shares latitude 33.890 with the first two steps, so its distance to their line
        // is 0. The first entry must instead match the straight distance to the second step's
        // point, within 0.5 m.
        assertEquals(GeoPoint2.distance(GpsTracker.currentPosition, MAP.routeSteps[1].point), distances[0], 0.5);
        // About 110 m to the last step, so the last entry must be both under 150 and below the
        // middle one.
        assertTrue(distances[2] < 150 && distances[2] < distances[1]);
    }

    /** Records the loader's callbacks in order. */
    static final class Listener implements OverlayListener {
        /**
         * Vector is synchronized, so the loader thread can add calls while the test thread polls
         * size and lastElement.
         */
        final Vector calls = new Vector();

        public void routeFound(RouteData route) {
            calls.addElement("found " + route.segments.length);
        }

        public void routingParsingError(String message) {
            calls.addElement("parsing");
        }

        public void networkError() {
            calls.addElement("network");
        }

        public void routingErrors(int code) {
            calls.addElement("error " + code);
        }
    }

    /**
     * Sets the proxy port first, so this loader's request goes to the given port, then waits for
     * the callbacks. A network failure is followed by error -1, so the wait goes on past a
     * trailing "network" and collects both. The result is the Vector's text, e.g. "[found 2]".
     */
    static String load(String base, int proxyPort) throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        final Listener listener = new Listener();
        // Only the path of this URL matters to the local server: "/ok/..." gets the full reply.
        new RouteLoader(listener, "http://maps.provider.example" + base, "en&graph=1",
            new GeoPoint2(35.5, 33.89), new GeoPoint2(35.51, 33.9)).start();
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return listener.calls.size() > 0 && !"network".equals(listener.calls.lastElement());
            }
        }));
        return listener.calls.toString();
    }

    @Test
    public void theLoaderReportsRouteBadReplyServerErrorAndNoNetwork() throws Exception {
        int port = server.getAddress().getPort();
        assertEquals("[found 2]", load("/ok/", port));
        assertEquals("[parsing]", load("/bad/", port));
        // /kml/ matches neither branch, so the empty 500 reply reaches routingErrors(500).
        assertEquals("[error 500]", load("/kml/", port));
        // A port opened and then closed has no listener, so the request is refused and the loader
        // reports "network" and then "error -1".
        ServerSocket closed = new ServerSocket(0);
        int nobody = closed.getLocalPort();
        closed.close();
        assertEquals("[network, error -1]", load("/ok/", nobody));
    }
}
