/*
 * Persistent tile cache over a ring of RMS record stores named name+0, name+1 and so on, with an
 * in-memory index from each key to its store, record id and version. open() must run first: it
 * opens every store and rebuilds the index by reading each record's key and version. write()
 * appends to the current store; when a record would push that store past storeBytes it moves to
 * the next store in the ring, deletes and recreates it, and drops its keys from the index. All
 * public methods are synchronized, so the index and stores change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Tile data kept in RMS, in a ring of stores of up to storeBytes each; when the ring is full the
 * oldest store is emptied. A record is [UTF key][int version][bytes].
 */
public final class NetworkCache implements TileProvider {
    private final String name;
    private final int storeBytes;
    private final RecordStore[] stores;
    /**
     * key to {store, record id, version}
     */
    private final Hashtable index = new Hashtable();
    /**
     * Index of the store that receives new records.
     */
    private int current;

    public NetworkCache(String name, int storeBytes, int storeCount) {
        this.name = name;
        this.storeBytes = storeBytes;
        this.stores = new RecordStore[storeCount];
    }

    public final synchronized void open() {
        // Clearing first keeps entries from an earlier open out of the rebuilt index.
        index.clear();
        current = 0;
        for (int i = 0; i < stores.length; i++) {
            try {
                // The store is created when it does not exist yet.
                stores[i] = RecordStore.openRecordStore(name + i, true);
                RecordEnumeration e = stores[i].enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    int id = e.nextRecordId();
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(stores[i].getRecord(id)));
                    // Only the header is read here; a key seen in two stores keeps whichever entry
                    // is read last.
                    index.put(in.readUTF(), new int[] {i, id, in.readInt()});
                }
                e.destroy();
                // current ends at the highest-numbered store holding records; with stores 0 and 1
                // filled and 2 empty, writing resumes in store 1.
                if (stores[i].getNumRecords() > 0) {
                    current = i;
                }
            } catch (Exception ex) {
                Log.warn("Cache store " + name + i + ": " + ex);
            }
        }
    }

    public final synchronized void close() {
        for (int i = 0; i < stores.length; i++) {
            try {
                if (stores[i] != null) {
                    stores[i].closeRecordStore();
                }
            } catch (Exception ex) {
            }
            // A null slot marks the store closed, so read() then returns null and write() does
            // nothing.
            stores[i] = null;
        }
        index.clear();
    }

    public final synchronized byte[] read(String key) {
        int[] at = (int[]) index.get(key);
        // A key whose store failed to open reads as missing.
        if (at == null || stores[at[0]] == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(stores[at[0]].getRecord(at[1])));
            // Skips the key and version so that the rest of the record is the tile data.
            in.readUTF();
            in.readInt();
            byte[] data = new byte[in.available()];
            in.readFully(data);
            return data;
        } catch (Exception ex) {
            // An unreadable record drops its key, so isValid() reports false for it afterwards.
            index.remove(key);
            return null;
        }
    }

    public final synchronized void write(String key, byte[] data, int version) {
        // Writes are dropped while the current store is not open.
        if (stores[current] == null) {
            return;
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            out.writeUTF(key);
            out.writeInt(version);
            out.write(data);
            byte[] record = buf.toByteArray();
            // The old record is deleted before the space check, so a replaced key never sits in
            // two stores.
            int[] old = (int[]) index.get(key);
            if (old != null) {
                index.remove(key);
                stores[old[0]].deleteRecord(old[1]);
            }
            // With storeBytes 50000, a store at 49000 and a 2000-byte record, current moves on,
            // wrapping from the last store to 0, and that store is emptied.
            if (stores[current].getSize() + record.length > storeBytes) {
                current = (current + 1) % stores.length;
                empty(current);
            }
            int id = stores[current].addRecord(record, 0, record.length);
            // The version kept in the index is what isValid() compares against.
            index.put(key, new int[] {current, id, version});
        } catch (Exception ex) {
            // A failure is only logged; if the old record was already deleted, the key is gone
            // from the cache.
            Log.warn("Cache write: " + ex);
        }
    }

    public final synchronized boolean isValid(String key, int version) {
        int[] at = (int[]) index.get(key);
        return at != null && at[2] >= version;
    }

    /**
     * Deleting and recreating the store removes all its records at once.
     */
    private void empty(int i) throws Exception {
        stores[i].closeRecordStore();
        RecordStore.deleteRecordStore(name + i);
        stores[i] = RecordStore.openRecordStore(name + i, true);
        // Keys are gathered first and removed after the enumeration ends, so the Hashtable is not
        // changed while being walked.
        Vector gone = new Vector();
        Enumeration keys = index.keys();
        while (keys.hasMoreElements()) {
            Object k = keys.nextElement();
            if (((int[]) index.get(k))[0] == i) {
                gone.addElement(k);
            }
        }
        for (int k = 0; k < gone.size(); k++) {
            index.remove(gone.elementAt(k));
        }
    }
}
