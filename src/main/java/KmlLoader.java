/*
 * Runs one KML search over HTTP and turns the reply into ElementRef results. The constructor
 * builds the request URL once, and load starts the thread. Its run opens the connection, parses
 * the body only on HTTP 200 and closes the stream and the connection. It then sets loaded and
 * posts the results to the listener on the UI thread through invokeLater. The listener gets null
 * when the request fails, parsing throws or the status is not 200, and an array, possibly empty,
 * otherwise.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * KML search: builds the request, fetches and reads the placemarks on its own thread and hands
 * them to the listener on the UI thread (null when the request failed).
 */
public final class KmlLoader extends Thread {
    private final SearchListener listener;
    private final int max;
    private boolean loaded;
    public final String requestUrl;

    /**
     * The query arrives URL-encoded. Parameters: q, lang, lat, lon (the centre), type and n (the
     * most placemarks wanted).
     */
    public KmlLoader(SearchListener listener, String baseUrl, String lang, GeoPoint2 center, String query,
            String type, int[] filters, int max, boolean flag) {
        this.listener = listener;
        this.max = max;
        StringBuffer url = new StringBuffer(baseUrl);
        // A base with no query part gets "?q=..." and one that already has "?key=1" gets "&q=...",
        // so the base's own parameters are kept.
        url.append(baseUrl.indexOf('?') < 0 ? '?' : '&');
        // The query and language are appended as given, with no encoding done here.
        url.append("q=").append(query).append("&lang=").append(lang);
        url.append("&lat=").append(center.latitude).append("&lon=").append(center.longitude);
        url.append("&type=").append(type);
        // n sends the same limit that parse enforces locally, so extra placemarks in the reply are
        // not read.
        url.append("&n=").append(max);
        requestUrl = url.toString();
    }

    public final void load() {
        // A second call throws IllegalThreadStateException, since a Thread can be started only
        // once.
        start();
    }

    public final void run() {
        ElementRef[] found = null;
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(requestUrl);
            // Any other status leaves found null, so the listener receives null rather than an
            // empty array.
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                in = connection.openInputStream();
                found = parse(in, max);
            }
        } catch (Exception e) {
            // An exception from opening, reading or parsing also leaves found null, which drops
            // any placemarks read before the failure.
            e.printStackTrace();
        } finally {
            // Close errors are swallowed so they cannot replace the result; the stream is closed
            // before its connection.
            try {
                if (in != null) in.close();
                if (connection != null) connection.close();
            } catch (IOException e) {
            }
        }
        // loaded turns true before the listener runs, so isLoaded can be true while searchResults
        // is still queued.
        loaded = true;
        final ElementRef[] results = found;
        // searchResults runs later on the UI thread, not on this loader thread.
        DisplayManager.getInstance().invokeLater(new Runnable() {
            public void run() {
                listener.searchResults(results);
            }
        });
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final String getSource() {
        return requestUrl;
    }

    public final int getCapacity() {
        return max;
    }

    /**
     * Reads at most max Placemarks: name, phoneNumber, address, description,
     * styleUrl and Point/coordinates "lon,lat[,alt]". Placemarks without coordinates are skipped.
     */
    static ElementRef[] parse(InputStream in, int max) throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setInput(in, "UTF-8");
        Vector found = new Vector();
        String name = null, phone = null, address = null, details = null, style = null, coordinates = null;
        boolean inPlacemark = false;
        int event;
        // Reading stops at the end of the document or once max placemarks are collected. With max
        // 0 the result is empty after one event.
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT && found.size() < max) {
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (tag.equals("Placemark")) {
                    inPlacemark = true;
                    // The fields are reset at each Placemark start so no value carries over from
                    // the previous placemark.
                    name = phone = address = details = style = coordinates = null;
                } else if (inPlacemark) {
                    // Tags outside a placemark, such as a document-level name, are ignored.
                    // nextText moves the parser to the element's end tag, and a repeated tag
                    // overwrites the earlier value.
                    if (tag.equals("name")) name = parser.nextText().trim();
                    else if (tag.equals("phoneNumber")) phone = parser.nextText().trim();
                    else if (tag.equals("address")) address = parser.nextText().trim();
                    else if (tag.equals("description")) details = parser.nextText().trim();
                    else if (tag.equals("styleUrl")) style = parser.nextText().trim();
                    else if (tag.equals("coordinates")) coordinates = parser.nextText().trim();
                }
            } else if (event == XmlPullParser.END_TAG && tag.equals("Placemark")) {
                inPlacemark = false;
                // A placemark without coordinates is dropped. For the rest only the first point
                // read from the coordinates text is kept.
                if (coordinates != null) {
                    found.addElement(new ElementRef(name, RouteParser.readCoordinates(coordinates)[0], phone, address, details, style));
                }
            }
        }
        // The array keeps document order, e.g. the third kept placemark is at index 2.
        ElementRef[] results = new ElementRef[found.size()];
        found.copyInto(results);
        return results;
    }
}
