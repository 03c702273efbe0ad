/*
 * Keeps decoded tile images in parallel slot arrays, where tiles[i], images[i] and used[i]
 * describe one entry. put finds or picks a slot for a tile and returns its index, which the caller
 * passes to draw. Both stamp the slot from one shared clock, so the stamps rank slots by last use.
 * Every method but the constructor synchronizes on the cache.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Decoded images of the tiles around the viewport, in a fixed number of slots.
 */
public final class TileCache {
    private Tile[] tiles;
    private Image[] images;
    private long[] used;
    private long clock;
    private Image missingTile;

    public TileCache(int size) {
        tiles = new Tile[size];
        images = new Image[size];
        used = new long[size];
    }

    public final synchronized void resize(int size) {
        Tile[] t = new Tile[size];
        Image[] im = new Image[size];
        long[] u = new long[size];
        // Shrinking drops the slots past size; growing adds empty slots, which put takes first.
        int n = Math.min(size, tiles.length);
        System.arraycopy(tiles, 0, t, 0, n);
        System.arraycopy(images, 0, im, 0, n);
        System.arraycopy(used, 0, u, 0, n);
        tiles = t;
        images = im;
        used = u;
    }

    /**
     * Shown for tiles that could not be loaded.
     */
    public final synchronized void setMissingTileImage(Image image) {
        missingTile = image;
    }

    public final synchronized int indexOf(Tile tile) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != null && tiles[i].equals(tile)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the tile's image, replacing first a slot out of view, then the least recently used.
     */
    public final synchronized int put(Tile tile, GridCell center, MapSource source, int halfWidth, int halfHeight, boolean flush) {
        // A tile with an empty first block shows the missing-tile image without decoding; a failed
        // decode falls back to that image, or else to the source's placeholder.
        Image image = tile.getFirstBlock().length == 0 && missingTile != null ? missingTile : tile.buildImage();
        if (image == null) {
            image = missingTile != null ? missingTile : source.getPlaceholder();
        }
        int slot = indexOf(tile);
        for (int i = 0; slot < 0 && i < tiles.length; i++) {
            // Without a slot already holding this tile, the last slot that is empty or holds a
            // tile outside the current view is reused.
            if (tiles[i] == null || !tiles[i].matches(center, source, halfWidth, halfHeight)) {
                slot = i;
            }
        }
        if (slot < 0) {
            slot = 0;
            // When every slot is still in view, the smallest stamp is evicted, the first on ties;
            // stamps 7, 3, 5 pick slot 1.
            for (int i = 1; i < tiles.length; i++) {
                if (used[i] < used[slot]) {
                    slot = i;
                }
            }
        }
        tiles[slot] = tile;
        images[slot] = image;
        used[slot] = ++clock;
        return slot;
    }

    public final synchronized void draw(Graphics g, int slot, GridCell center, int halfWidth, int halfHeight) {
        used[slot] = ++clock;
        g.drawImage(images[slot], tiles[slot].tileX - center.x + halfWidth, tiles[slot].tileY - center.y + halfHeight, Graphics.TOP | Graphics.LEFT);
    }
}
