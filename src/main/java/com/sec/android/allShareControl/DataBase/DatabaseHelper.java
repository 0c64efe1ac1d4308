/*
 * Stores user-chosen device nicknames in one SQLite table keyed by device ID, which
 * SQLiteOpenHelper creates on first open through onCreate. select returns a Cursor over every row
 * or over the row of one ID. update changes nothing when the ID has no row, and insert of an ID
 * already present adds nothing because of the primary key, so a caller must know which of the two
 * applies.
 */
package com.sec.android.allShareControl.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The nicknames the user gives devices: one row per device ID. Column 0 is the ID, column 1
 * ("nickname") the nickname.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "nickname.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for databases created at a lower version.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "device";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, nickname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor select() {
        // The projection fixes the column order whatever the table layout; the caller owns the
        // returned Cursor and must close it.
        return getReadableDatabase().query(TABLE, new String[] {"id", "nickname"}, null, null, null, null, null);
    }

    public Cursor select(String id) {
        // The ID is bound as an argument rather than pasted into the SQL, so any characters in it
        // are matched literally.
        return getReadableDatabase().query(TABLE, new String[] {"id", "nickname"}, "id = ?", new String[] {id},
                null, null, null);
    }

    public void insert(String id, String nickname) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("nickname", nickname);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void update(String id, String nickname) {
        ContentValues values = new ContentValues();
        values.put("nickname", nickname);
        getWritableDatabase().update(TABLE, values, "id = ?", new String[] {id});
    }
}
