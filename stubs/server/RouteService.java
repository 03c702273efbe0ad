/*
 * Stand-in for the route service (maps.provider.example/kml/), part of StubServer. Asked with
 * from=<lon>,<lat>&to=<lon>,<lat>&lang=en|ar it answers the route KML that RouteParser reads: from
 * the start along its parallel to the end's meridian, then along that meridian to the end, with a start
 * step, a turn step at the corner and an arrival step. Each step's distance is measured to the next
 * step's point.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

class RouteService implements HttpHandler {

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.query(exchange);
        double[] from = point(params.get("from"));
        double[] to = point(params.get("to"));
        if (from == null || to == null) {
            StubServer.reply(exchange, 400, "text/plain", "from and to must be lon,lat".getBytes("UTF-8"));
            return;
        }
        boolean ar = "ar".equals(params.get("lang"));
        double[] mid = {to[0], from[1]};
        boolean left = (to[0] - from[0]) * (to[1] - from[1]) > 0; // east then north, or west then south
        StringBuilder kml = new StringBuilder();
        kml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        kml.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
        step(kml, "[S]*[T0]*" + (ar ? "انطلق" : "Start") + "*", from, metres(from, mid));
        step(kml, (left ? "[T6]*" + (ar ? "انعطف شمالاً" : "Turn left") : "[T2]*" + (ar ? "انعطف يميناً" : "Turn right"))
                + "*", mid, metres(mid, to));
        step(kml, "[E]*" + (ar ? "الوصول" : "Arrive") + "*", to, 0);
        kml.append("<Placemark><name>route</name><LineString><coordinates>")
                .append(coords(from)).append(' ').append(coords(mid)).append(' ').append(coords(to))
                .append("</coordinates></LineString></Placemark>\n");
        kml.append("</Document>\n</kml>\n");
        StubServer.reply(exchange, 200, "application/vnd.google-earth.kml+xml", kml.toString().getBytes("UTF-8"));
    }

    private static void step(StringBuilder kml, String instruction, double[] at, double metres) {
        String value;
        String unit;
        if (metres >= 1000) {
            value = String.format(Locale.ROOT, "%.1f", metres / 1000);
            unit = "km";
        } else {
            value = Long.toString(Math.round(metres));
            unit = "m";
        }
        kml.append("<Placemark><name>").append(instruction).append("</name>")
                .append("<ExtendedData><Data name=\"distance\"><value>").append(value).append("</value></Data>")
                .append("<Data name=\"unit\"><value>").append(unit).append("</value></Data></ExtendedData>")
                .append("<Point><coordinates>").append(coords(at)).append("</coordinates></Point></Placemark>\n");
    }

    private static String coords(double[] p) {
        return p[0] + "," + p[1] + ",0";
    }

    private static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in metres between two lon,lat points. */
    private static double metres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
