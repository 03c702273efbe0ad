/**
 * A storage for tile data.
 */
public interface TileProvider extends Storage {
}
