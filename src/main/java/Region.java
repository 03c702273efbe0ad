/**
 * An area of the map.
 */
public interface Region {
}
