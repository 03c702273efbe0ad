import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Download of several tiles in one request. The body holds, for each tile in request order, an
 * int32 length and that many bytes of image; length 0 means no image.
 */
public final class BatchDownload implements Downloadable, ByteConsumer {
    private final Tile[] items;
    private final BatchRequest batch;
    private final boolean[] loaded;

    public BatchDownload(Tile[] items, BatchRequest batch) {
        this.items = items;
        this.batch = batch;
        this.loaded = new boolean[items.length];
    }

    public final String getUrl() {
        return batch.tilesUrl(items);
    }

    public final void accept(byte[] body) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        try {
            for (int i = 0; i < items.length; i++) {
                int len = in.readInt();
                if (len > 0) {
                    byte[] data = new byte[len];
                    in.readFully(data);
                    loaded[i] = true;
                    items[i].setData(new byte[][] {data});
                }
            }
        } catch (IOException e) {
            Log.warn("Short batch reply: " + e.getMessage());
        }
    }

    public final void onError() {
        Log.warn("Batch download failed: " + getUrl());
    }

    /**
     * The tiles that got no image; never null.
     */
    public final Tile[] getFailedTiles() {
        int n = 0;
        for (int i = 0; i < items.length; i++) {
            if (!loaded[i]) {
                n++;
            }
        }
        Tile[] failed = new Tile[n];
        n = 0;
        for (int i = 0; i < items.length; i++) {
            if (!loaded[i]) {
                failed[n++] = items[i];
            }
        }
        return failed;
    }
}
