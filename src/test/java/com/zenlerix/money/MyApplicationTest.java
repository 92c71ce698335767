/*
 * Tests how MyApplication.getCachedData serves the user. The user is first fetched from
 * MoneyServer, then returned as the same object from memory. After onLowMemory it is rebuilt from
 * stored preferences as a new object with the old values, and it is fetched from the server again
 * only once its PrefFlags flag is set or every flag is marked.
 */
package com.zenlerix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.provider.Settings;

import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.engine.ParamFacebookInteraction;
import com.zenlerix.money.server.MoneyServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @BeforeClass
    public static void startServer() {
        MoneyServer.start();
    }

    private static BeanUser user() {
        return (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
    }

    @Test
    public void userComesFromServerThenMemoryThenPreferencesUntilFlagged() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The android id decides which server user the app signs in as, so this test gets a user
        // of its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "cache-test");
        BeanUser loaded = user();
        assertEquals("Y", loaded.getData().getIsNewUser());
        assertSame(loaded, user());
        // Loads a second cached entry, so the test can check that it too survives onLowMemory.
        MyApplication.getCachedData("PREF_DATA_PARAM_FB_INTERACTION");

        // The server now holds a registered user ("N"); the caches still hold "Y".
        TaskHelper.postRegister("1", "5550100");
        // Drops the in-memory copies, so the next read must come from preferences: a different
        // object that still holds the stale "Y".
        app.onLowMemory();
        BeanUser stored = user();
        assertNotSame(loaded, stored);
        assertEquals(loaded.getData().getUserId(), stored.getData().getUserId());
        assertEquals("Y", stored.getData().getIsNewUser());
        assertEquals("fb_interaction", ((ParamFacebookInteraction) MyApplication.getCachedData("PREF_DATA_PARAM_FB_INTERACTION")).getAction());

        // Setting the flag marks the user stale, so the next read goes back to the server and sees
        // "N"; the read after that is served from memory again.
        PrefFlags.flags.put("PREF_DATA_USER", true);
        BeanUser reloaded = user();
        assertEquals("N", reloaded.getData().getIsNewUser());
        assertSame(reloaded, user());

        // markAllDirty sets every flag to true, as the next assertion checks, so even the user
        // just reloaded is fetched again as a new object.
        MyApplication.markAllDirty();
        assertFalse(PrefFlags.flags.containsValue(false));
        assertNotSame(reloaded, user());
    }
}
