/**
 * Receives the outcome of a KML search started by KmlLoader (on the UI thread).
 */
public interface SearchListener {

    /** The placemarks found, an empty array for none, or null when the request failed. */
    void searchResults(ElementRef[] results);
}
