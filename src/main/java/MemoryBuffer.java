/*
 * Least-recently-used byte cache. data maps key to bytes, versions maps key to stored version,
 * order lists keys from oldest use to newest, and size sums the bytes held. read() moves a hit to
 * the end of order, write() evicts from the front until the new entry fits, and the private
 * remove() keeps all four in step.
 */
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tile data kept in memory up to a byte limit, dropping the least recently used first.
 */
public final class MemoryBuffer implements TileProvider {
    private final int maxBytes;
    private final Hashtable data = new Hashtable();
    private final Hashtable versions = new Hashtable();
    private final Vector order = new Vector();
    private int size;

    public MemoryBuffer(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public final void open() {
    }

    public final synchronized void close() {
        data.clear();
        versions.clear();
        order.removeAllElements();
        size = 0;
    }

    public final synchronized byte[] read(String key) {
        byte[] bytes = (byte[]) data.get(key);
        if (bytes != null) {
            order.removeElement(key);
            order.addElement(key);
        }
        return bytes;
    }

    public final synchronized void write(String key, byte[] bytes, int version) {
        // Removing first frees the old copy's bytes before the limit check, so replacing a key
        // never evicts other entries needlessly.
        remove(key);
        // An entry larger than the whole limit is not stored, and any earlier copy is already
        // gone.
        if (bytes.length > maxBytes) {
            return;
        }
        // With limit 100, size 90 and a 30-byte entry, oldest keys go until size is 70 or less;
        // the loop ends because the entry fits an empty buffer.
        while (size + bytes.length > maxBytes) {
            remove((String) order.elementAt(0));
        }
        data.put(key, bytes);
        versions.put(key, new Integer(version));
        order.addElement(key);
        size += bytes.length;
    }

    public final synchronized boolean isValid(String key, int version) {
        Integer v = (Integer) versions.get(key);
        // A stored version equal to or newer than the asked one counts as valid.
        return v != null && v.intValue() >= version;
    }

    private void remove(String key) {
        byte[] old = (byte[]) data.remove(key);
        if (old != null) {
            size -= old.length;
            versions.remove(key);
            order.removeElement(key);
        }
    }
}
