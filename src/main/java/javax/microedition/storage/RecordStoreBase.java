/*
 * Gives named record stores a byte-array API over the shared SQLite database. open resolves the
 * name to its store id through RecordStoreManager, and every query filters records on that id.
 */
package javax.microedition.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.Arrays;

/**
 * A named store holding one record, kept in SQLite until overwritten. Open, use, then close.
 */
public abstract class RecordStoreBase {

    RecordStoreManager manager;
    String[] store;

    public static RecordStore open(String name) {
        RecordStore rs = new RecordStore();
        rs.manager = new RecordStoreManager();
        // The id is held as a one-element string array because that is the form the selection
        // arguments below take.
        rs.store = new String[] {Long.toString(rs.manager.storeId(name))};
        return rs;
    }

    public final int getNumRecords() {
        return (int) DatabaseUtils.queryNumEntries(manager.db, "record", "recordstore_fk = ?", store);
    }

    /**
     * The store's first record, or an empty array when it has none.
     */
    public final byte[] getRecord() {
        // Only the record with the lowest record_number is returned.
        try (Cursor c = manager.db.rawQuery("SELECT bytes FROM record WHERE recordstore_fk = ? ORDER BY record_number LIMIT 1", store)) {
            return c.moveToFirst() ? c.getBlob(0) : new byte[0];
        }
    }

    public final void addRecord(byte[] data, int length) {
        ContentValues values = new ContentValues();
        values.put("recordstore_fk", store[0]);
        // Copies only the first length bytes; a length past data.length pads with zeros.
        values.put("bytes", Arrays.copyOf(data, length));
        // Numbers records from 1: in an empty store the first add gets 1, the next 2.
        values.put("record_number", getNumRecords() + 1);
        manager.db.insertOrThrow("record", null, values);
    }

    /**
     * Overwrites the store's record.
     */
    public final void setRecord(byte[] data, int length) {
        ContentValues values = new ContentValues();
        values.put("bytes", Arrays.copyOf(data, length));
        // Changes every record of the store. In an empty store nothing matches and nothing is
        // written, so the first save needs addRecord.
        manager.db.update("record", values, "recordstore_fk = ?", store);
    }

    /**
     * Closes the database through the helper, so this store must not be used after.
     */
    public final void close() {
        manager.close();
    }
}
