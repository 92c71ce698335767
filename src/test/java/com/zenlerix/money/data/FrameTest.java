package com.zenlerix.money.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameTest {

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
