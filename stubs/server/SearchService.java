/*
 * Stand-in for the KML search service (maps.sahra.example/kml/ and maps.example/kml/), part of
 * StubServer. Searches the places in stubs/places.txt (or the file named by -Dstubs.places) and
 * answers as KML, with the parameters KmlLoader sends: q (query, "." for any), lat/lon (centre;
 * nearest first), n (most placemarks), qo (offset, negative = 0) and f (category filter:
 * "eventsPoi" or "mappoi,<Category>").
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SearchService implements HttpHandler {
    static final class Place {
        String category, name, phone, address, description;
        double lat, lon;
    }

    private final List<Place> places = new ArrayList<Place>();

    SearchService() {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.places", "stubs/places.txt")),
                    StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                Place p = new Place();
                p.category = f[0];
                p.name = f[1];
                p.phone = f[2];
                p.address = f[3];
                p.description = f[4];
                p.lat = Double.parseDouble(f[5]);
                p.lon = Double.parseDouble(f[6]);
                places.add(p);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the places file", e);
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.query(exchange);
        String query = params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String filter = params.getOrDefault("f", "");
        String category = filter.equals("eventsPoi") ? "Events"
                : filter.startsWith("mappoi,") ? filter.substring("mappoi,".length()) : null;
        final double lat = number(params.get("lat"), 0);
        final double lon = number(params.get("lon"), 0);
        int offset = Math.max(0, (int) number(params.get("qo"), 0));
        int count = Math.max(0, (int) number(params.get("n"), 10));

        List<Place> found = new ArrayList<Place>();
        for (Place p : places) {
            if (category != null && !p.category.equalsIgnoreCase(category)) {
                continue;
            }
            if (!query.isEmpty() && !query.equals(".")
                    && !(p.name + " " + p.category + " " + p.address + " " + p.description)
                            .toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> (p.lat - lat) * (p.lat - lat) + (p.lon - lon) * (p.lon - lon)));

        StringBuilder kml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>\n");
        for (int i = offset; i < found.size() && i < offset + count; i++) {
            Place p = found.get(i);
            kml.append("<Placemark><name>").append(escape(p.name)).append("</name>");
            element(kml, "phoneNumber", p.phone);
            element(kml, "address", p.address);
            element(kml, "description", p.description);
            kml.append("<Point><coordinates>").append(p.lon).append(',').append(p.lat)
                    .append(",0</coordinates></Point></Placemark>\n");
        }
        kml.append("</Document></kml>\n");
        StubServer.reply(exchange, 200, "application/vnd.google-earth.kml+xml",
                kml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void element(StringBuilder kml, String tag, String value) {
        if (!value.isEmpty()) {
            kml.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
        }
    }

    private static double number(String value, double otherwise) {
        try {
            return value == null ? otherwise : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
