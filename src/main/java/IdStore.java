import javax.microedition.rms.RecordStore;

/**
 * The installation id kept in record 1 of the "ayna_id" record store; "ayna" until registered.
 */
public final class IdStore {
    private static final String STORE = "ayna_id";
    public static String id = "ayna";

    /** Loads the stored id, if any. */
    public IdStore() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                id = new String(store.getRecord(1), "UTF-8");
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Writes the value to the record (replacing it, or adding it when absent) and keeps it as the id. */
    public static void save(int recordId, String value) {
        id = value;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            byte[] bytes = value.getBytes("UTF-8");
            if (store.getNumRecords() >= recordId) {
                store.setRecord(recordId, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
