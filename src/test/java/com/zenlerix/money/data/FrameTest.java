package com.zenlerix.money.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenlerix.money.server.MoneyServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    // The app reads money.server once per sandbox, so every test class starts the server first.
    @BeforeClass
    public static void startServer() {
        MoneyServer.start();
    }

    @Test
    public void tasksTableRefusesSecondRowWithSameTaskId() {
        SQLiteDatabase db = new TaskDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("task_id", 7);
        values.put("package_name", "a.b");
        assertEquals(7, db.insert("tasks", null, values));
        assertEquals(-1, db.insert("tasks", null, values));
    }

    @Test
    public void md5IsUpperCaseHexDigest() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", StringUtil.md5("abc"));
    }
}
