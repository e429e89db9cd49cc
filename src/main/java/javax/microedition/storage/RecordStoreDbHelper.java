/*
 * Defines the SQLite schema for record storage at database version 3. Each named store gets one
 * recordstore row holding its counters and metadata. Each entry is a record row with its bytes,
 * linked to its store by recordstore_fk and numbered by record_number. onUpgrade is empty, so a
 * version change leaves existing tables as they are.
 */
package javax.microedition.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RecordStoreDbHelper extends SQLiteOpenHelper {

    final RecordStoreManager manager;

    RecordStoreDbHelper(RecordStoreManager manager, Context context, String name) {
        super(context, name, null, 3);
        this.manager = manager;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The two CREATE statements are committed only once setTransactionSuccessful has been
        // called before endTransaction.
        db.beginTransaction();
        db.execSQL("CREATE TABLE recordstore (" + "recordstore_pk INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "name VARCHAR(30) NOT NULL," + "current_size INT DEFAULT 0," + "nextId INT DEFAULT 1," + "auth_mode INT DEFAULT 0," + "writeable TINYINT(1) DEFAULT 0," + "version INT DEFAULT 0," + "number_of_records INT DEFAULT 0," + "timestamp INT DEFAULT 0" + ");");
        db.execSQL("CREATE TABLE record (" + "record_pk INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "recordstore_fk INT NOT NULL," + "bytes BLOB," + "record_number INT NOT NULL" + ");");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
