/*
 * SQLite helper for one events table holding autoincrement ids, required millisecond timestamps
 * and optional blob payloads; callers choose the file name and version.
 */
package transport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of events waiting to be sent. */
public class EventStore extends SQLiteOpenHelper {

    public static final int DEFAULT_VERSION = 1;

    public EventStore(int version, Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp_ms INTEGER NOT NULL, payload BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored event: the table is dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }
}
