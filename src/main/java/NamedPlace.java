/**
 * Extends Downloadable with title and subtitle accessors.
 */
public interface NamedPlace extends Downloadable {

    String getTitle();

    String getSubtitle();
}
