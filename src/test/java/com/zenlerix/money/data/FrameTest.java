/*
 * Robolectric tests of the data helpers. They check that the tasks table rejects a duplicate task
 * id, that StringUtil.md5 gives its digest as upper-case hex, and that FileUtil.copyApkToCache
 * falls back to the internal cache when there is no external cache.
 */
package com.zenlerix.money.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zenlerix.money.server.MoneyServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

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
        // insert returns the new row id, which is expected to be the task_id 7; the duplicate
        // insert returns -1 instead of throwing.
        assertEquals(7, db.insert("tasks", null, values));
        assertEquals(-1, db.insert("tasks", null, values));
    }

    @Test
    public void md5IsUpperCaseHexDigest() {
        // 32 upper-case hex digits; a lower-case result fails.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", StringUtil.md5("abc"));
    }

    @Test
    public void apkIsCopiedToInternalCacheWhenStorageIsUnmounted() {
        // The storage state alone is not enough, so the wrapper below also reports no external
        // cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Without mounted storage there is no external cache directory.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        File apk = new File(FileUtil.copyApkToCache(context));
        // The copy lands directly in the internal cache directory and is not empty.
        assertEquals(context.getCacheDir(), apk.getParentFile());
        assertTrue(apk.length() > 0);
    }
}
