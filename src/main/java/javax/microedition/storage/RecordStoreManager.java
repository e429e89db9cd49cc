package javax.microedition.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import javax.microedition.midlet.htcgame.MIDlet;

/**
 * Opens the one database that holds every record store and finds a store's row by name.
 */
final class RecordStoreManager {

    private final RecordStoreDbHelper helper = new RecordStoreDbHelper(this, MIDlet.getAppContext(), "recordstore.db");
    final SQLiteDatabase db = helper.getWritableDatabase();

    /**
     * Returns recordstore_pk of the named store; a store opened for the first time is created.
     */
    final long storeId(String name) {
        try (Cursor c = db.rawQuery("SELECT recordstore_pk FROM recordstore WHERE name = ?", new String[] {name})) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        return db.insertOrThrow("recordstore", null, values);
    }

    final void close() {
        helper.close();
    }
}
