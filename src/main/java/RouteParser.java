/*
 * Pulls through a route reply in KML in one pass, collecting one RouteNode per Placemark that has
 * a Point and the coordinates of the LineString. It then wraps both in a RouteData whose line
 * becomes a MarkerOverlay. The name, distance, unit and point are reset at each Placemark start
 * and used at its end. readCoordinates turns coordinates text into points for both steps and the
 * line.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the route KML: each Placemark with a Point is a step (name = instruction, ExtendedData
 * "distance" and "unit"), and the Placemark with a LineString is the route line.
 */
public final class RouteParser {

    public RouteData parse(InputStream in) throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setInput(in, "UTF-8");
        Vector steps = new Vector();
        GeoPoint2[] line = null;
        String name = null, dataName = null, distance = null, unit = null;
        GeoPoint2[] point = null;
        // parent holds the last Point or LineString opened, which decides where the next
        // coordinates go; it is not reset per Placemark.
        String parent = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (tag.equals("Placemark")) {
                    name = null;
                    distance = null;
                    unit = null;
                    point = null;
                } else if (tag.equals("Point") || tag.equals("LineString")) {
                    parent = tag;
                } else if (tag.equals("Data")) {
                    dataName = parser.getAttributeValue(null, "name");
                } else if (tag.equals("name")) {
                    // nextText reads the element's text and moves to its end tag, so that text
                    // never reaches the loop as a separate event.
                    name = parser.nextText().trim();
                } else if (tag.equals("value")) {
                    String value = parser.nextText().trim();
                    // dataName persists from the last Data start tag, so each value is matched to
                    // the name attribute of its enclosing Data.
                    if ("distance".equals(dataName)) distance = value;
                    if ("unit".equals(dataName)) unit = value;
                } else if (tag.equals("coordinates")) {
                    GeoPoint2[] points = readCoordinates(parser.nextText());
                    if ("LineString".equals(parent)) line = points;
                    else point = points;
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("Placemark")
                    && point != null && point.length > 0) {
                // Only Placemarks holding a non-empty Point reach here, because a LineString
                // Placemark leaves point null; a step missing its name, distance or unit aborts
                // the whole parse.
                if (name == null || distance == null || unit == null) {
                    throw new XmlPullParserException("incomplete step " + parser.getPositionDescription());
                }
                // Only the first coordinate becomes the step's point, and the distance must parse
                // as a float, for example "1.2" with unit "km".
                steps.addElement(new RouteNode(name, point[0], new LabeledValue(Float.parseFloat(distance), unit)));
            }
        }
        // A reply needs at least one step and a line of two or more points; anything less counts
        // as no route.
        if (steps.size() == 0 || line == null || line.length < 2) {
            throw new XmlPullParserException("no route in reply");
        }
        RouteNode[] nodes = new RouteNode[steps.size()];
        steps.copyInto(nodes);
        return new RouteData(new MarkerOverlay(line, new LineStyle(0xb22222, 5)), nodes);
    }

    // "lon,lat[,alt] lon,lat[,alt] ..." (also read by KmlLoader)
    static GeoPoint2[] readCoordinates(String text) {
        Vector points = new Vector();
        int i = 0, n = text.length();
        while (i < n) {
            while (i < n && text.charAt(i) <= ' ') i++;
            int start = i;
            while (i < n && text.charAt(i) > ' ') i++;
            if (i > start) {
                String tuple = text.substring(start, i);
                // For "35.5,33.9,0" c1 is 4 and c2 is 9, giving lon 35.5 and lat 33.9; without an
                // altitude c2 is -1 and lat runs to the end.
                int c1 = tuple.indexOf(',');
                int c2 = tuple.indexOf(',', c1 + 1);
                double lon = Double.parseDouble(tuple.substring(0, c1));
                double lat = Double.parseDouble(c2 < 0 ? tuple.substring(c1 + 1) : tuple.substring(c1 + 1, c2));
                points.addElement(new GeoPoint2(lon, lat));
            }
        }
        GeoPoint2[] result = new GeoPoint2[points.size()];
        points.copyInto(result);
        return result;
    }
}
