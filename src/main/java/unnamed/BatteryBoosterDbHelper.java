/*
 * Opens a named, versioned SQLite database with two tables. The query, insert, delete and update
 * wrappers each fetch the readable or writable database on every call. SQLiteOpenHelper therefore
 * opens the file, and creates or upgrades it, on first use.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The battery booster's database: switch_time_level (a time and a level) and switch_level_per_min
 * (a level and a per-minute figure).
 */
public class BatteryBoosterDbHelper extends SQLiteOpenHelper {

    public BatteryBoosterDbHelper(Context context, String name, int version) {
        // A null cursor factory means the default cursors.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE switch_time_level (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, level INTEGER)");
        db.execSQL("CREATE TABLE switch_level_per_min (_id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, per_min REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, so all stored rows are
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS switch_time_level");
        db.execSQL("DROP TABLE IF EXISTS switch_level_per_min");
        onCreate(db);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        // The caller must close the returned Cursor.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 on error; with no null-column hack, an empty ContentValues
        // cannot be inserted.
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; a null selection deletes every row.
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection updates every row.
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
