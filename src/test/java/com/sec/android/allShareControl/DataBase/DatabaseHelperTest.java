/*
 * Checks DatabaseHelper on the Robolectric Application: two ids are inserted and the first is
 * renamed, then select by id and select all are read back.
 */
package com.sec.android.allShareControl.DataBase;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void keepsOneNicknamePerId() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insert("00:11:22:33:44:55", "[TV]Living room");
        db.insert("66:77:88:99:aa:bb", "[PC]Desk");
        // update changes the nickname of an id that already exists; the count of 2 below shows
        // that it added no row.
        db.update("00:11:22:33:44:55", "[TV]Bedroom");

        Cursor one = db.select("00:11:22:33:44:55");
        assertEquals(1, one.getCount());
        one.moveToNext();
        assertEquals("[TV]Bedroom", one.getString(one.getColumnIndex("nickname")));
        one.close();

        Cursor all = db.select();
        assertEquals(2, all.getCount());
        all.moveToNext();
        // Select all is expected to return the first inserted id first, with the id in column 0
        // and the nickname in column 1.
        assertEquals("00:11:22:33:44:55", all.getString(0));
        assertEquals("[TV]Bedroom", all.getString(1));
        all.close();
        db.close();
    }
}
