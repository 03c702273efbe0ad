/**
 * Hands out the tiles waiting to be loaded and takes them back when loaded.
 */
public interface ItemSource {
    boolean hasMore();

    Tile next();

    Tile[] nextBatch();

    void tileLoaded(Tile tile);

    void overlayLoaded(Tile tile);
}
