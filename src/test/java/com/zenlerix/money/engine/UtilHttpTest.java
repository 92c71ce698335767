/*
 * Posts a task_complete request through UtilHttp to the in-memory MoneyServer. It then checks that
 * the task's points reach the user's cached total, and that a matching entry heads the cached
 * point history.
 */
package com.zenlerix.money.engine;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.bean.BeanDetail;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.server.MoneyServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilHttpTest {

    @BeforeClass
    public static void startServer() {
        MoneyServer.start();
    }

    @Test
    public void completedTaskRaisesTotalAndAddsHistoryEntry() throws Exception {
        // Gives the device a fixed Android id for this test before the cached user is read.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "task-test");
        BeanUser user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
        int before = user.getData().getTotalPoint();

        // Seed task 1 ("Photo Editor") is worth 500 points.
        ParamTask param = new ParamTask((ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE"),
                "task_complete", user.getData().getUserId(), "1");
        // MoneyServer answers code 0 only when the step is newly credited. It answers 4 if task 1
        // was already done for this user, so this passes only on the user's first completion.
        assertEquals(0, UtilHttp.processSynicPost(UtilHttp.UrlTest, param).getIntValue("code"));

        PrefFlags.flags.put("PREF_DATA_USER", true);
        assertEquals(before + 500, ((BeanUser) MyApplication.getCachedData("PREF_DATA_USER")).getData().getTotalPoint());
        BeanDetail.DataEntity.PointDetailListEntity entry = ((BeanDetail) MyApplication.getCachedData("PREF_DATA_DETAILS"))
                .getData().getPointDetailList().get(0);
        assertEquals("Photo Editor", entry.getTaskName());
        assertEquals("500", entry.getPoint());
        // MoneyServer records a completed task as type 0 and keeps its points as text, hence "500"
        // above.
        assertEquals(0, entry.getType());
    }
}
