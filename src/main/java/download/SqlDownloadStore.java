/*
 * Stores name/value pairs per row key in a table named by the caller inside sdk_download.db, and
 * creates the table on construction. All instances share one static SQLiteOpenHelper built on the
 * application context. setKey moves an instance to another row, and each get or put is a separate
 * statement.
 */
package download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.DownloadStore;

/**
 * Download state kept in SQLite: one row of named values per key, in the given table.
 */
public class SqlDownloadStore extends DownloadStore {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private final String table;
    private String rowKey;

    public SqlDownloadStore(Context context, String table, String rowKey) {
        this.table = table;
        this.rowKey = rowKey;
        // The table name is concatenated into the SQL, so it must be a plain identifier fixed in
        // code.
        db(context).execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (row_key TEXT NOT NULL, name TEXT NOT NULL, value TEXT, PRIMARY KEY (row_key, name))");
    }

    private static synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the helper; getWritableDatabase opens the
        // connection or reuses it.
        if (helper == null || helperContext != app) {
            helperContext = app;
            helper = new SQLiteOpenHelper(app, "sdk_download.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private SQLiteDatabase db() {
        return db(helperContext);
    }

    @Override
    public void setKey(String rowKey) {
        this.rowKey = rowKey;
    }

    @Override
    public void delete(String rowKey) {
        // Removes every name under the given key, which need not be the current row key.
        db().delete(table, "row_key = ?", new String[] {rowKey});
    }

    @Override
    public String getString(String name) {
        Cursor cursor = db().query(table, new String[] {"value"}, "row_key = ? AND name = ?",
                new String[] {rowKey, name}, null, null, null);
        try {
            // No row gives null, which DownloadStore turns into the caller's default.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void putString(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("row_key", rowKey);
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE on the (row_key, name) primary key makes put an upsert: writing "size"
        // twice keeps the last value.
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
