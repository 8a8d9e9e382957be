package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Bytes and strings kept by key in the record store. Keys ("/" + file name,
 * "cached_" + hash, setting names) may be longer than a record store name
 * (32 characters), so all of them share one store: each record holds its
 * key, then its data.
 */
public final class CacheStore {

    private static final String STORE_NAME = "tank3d";

    /**
     * Returns the bytes kept under the key, or null.
     */
    public static synchronized byte[] load(String key) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            int id = find(store, key);
            if (id != -1) {
                byte[] record = store.getRecord(id);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                int skip = 2 + in.readUnsignedShort();
                byte[] data = new byte[record.length - skip];
                System.arraycopy(record, skip, data, 0, data.length);
                return data;
            }
        } catch (Exception e) {
        } finally {
            close(store);
        }
        return null;
    }

    /**
     * Keeps the bytes under the key; false when the store refuses them (full...).
     */
    public static synchronized boolean store(String key, byte[] data) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.write(data);
            out.close();
            byte[] record = bytes.toByteArray();
            store = RecordStore.openRecordStore(STORE_NAME, true);
            int id = find(store, key);
            if (id == -1) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(id, record, 0, record.length);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(store);
        }
    }

    /**
     * Keeps a string under the key.
     */
    public static void put(String key, String value) {
        try {
            store(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the string kept under the key, or null.
     */
    public static String get(String key) {
        byte[] data = load(key);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // id of the record holding the key, or -1
    private static int find(RecordStore store, String key) throws Exception {
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                if (key.equals(new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF())) {
                    return id;
                }
            }
        } finally {
            records.destroy();
        }
        return -1;
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
