/*
 * Keeps two SQLite tables in one database: recent files, looked up by path, and extensions.
 * Callers check before they write, because the inserts never look for an existing row: checkRecent
 * decides between updateRecent and insertData, and checkExtension is paired with insertExtension.
 * Every write stamps the current time through the same formatter, which other classes also use for
 * file dates.
 */
package com.sysafen.viewer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysafen.viewer.model.Office;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Recently opened files (name, path, time opened) and the file extensions already seen.
 * Times are stored as "yyyy/MM/dd HH:mm:ss" text, so ordering by the text orders by time.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "document_viewer.db";
    private static final String TABLE_RECENT = "recent";
    private static final String TABLE_EXTENSION = "extension";

    public DatabaseManager(Context context) {
        // onCreate runs only when the database file is first made, so a schema change there
        // reaches existing installs only if this version rises and onUpgrade handles it.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RECENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, time TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EXTENSION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, ext TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String formatTime(long millis) {
        // Fields run from year down to seconds, zero-padded, on a 24-hour clock, so text order
        // matches time order; Locale.US keeps the digits ASCII, and the default time zone applies.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static String now() {
        return formatTime(System.currentTimeMillis());
    }

    /**
     * True when at least one row matches; the cursor is closed even if moveToFirst throws.
     */
    private boolean exists(String table, String column, String value) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"id"}, column + " = ?", new String[]{value}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public boolean checkRecent(String path) {
        return exists(TABLE_RECENT, "path", path);
    }

    public void updateRecent(String path) {
        ContentValues values = new ContentValues();
        values.put("time", now());
        // Only rows with this exact path change; with no match nothing is updated and nothing is
        // inserted.
        getWritableDatabase().update(TABLE_RECENT, values, "path = ?", new String[]{path});
    }

    public void insertData(String name, String path) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        values.put("time", now());
        // Always adds a new row, so calling it for a path already stored leaves two rows for that
        // path.
        getWritableDatabase().insert(TABLE_RECENT, null, values);
    }

    public void deleteData(String path) {
        getWritableDatabase().delete(TABLE_RECENT, "path = ?", new String[]{path});
    }

    /**
     * Newest first.
     */
    public ArrayList<Office> getRecent() {
        ArrayList<Office> list = new ArrayList<>();
        // Sorting the padded time text in descending order gives newest first; the column order
        // matches the Office constructor's path, name, time.
        Cursor cursor = getReadableDatabase().query(TABLE_RECENT, new String[]{"path", "name", "time"}, null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new Office(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Whether the extension of this path, the text from its last '.', is stored.
     */
    public boolean checkExtension(String path) {
        // The extension runs from the last dot and includes it, so "/a/b.pdf" gives ".pdf"; a path
        // with no dot gets -1 from lastIndexOf, and substring then throws.
        return exists(TABLE_EXTENSION, "ext", path.substring(path.lastIndexOf(".")));
    }

    public void insertExtension(String extension) {
        ContentValues values = new ContentValues();
        values.put("ext", extension);
        getWritableDatabase().insert(TABLE_EXTENSION, null, values);
    }
}
