/*
 * Tests the load screen against both local servers. It first signs in through HttpApi to get a
 * user id the server knows, then seeds preferences with that id and with two share records. It
 * clears the app's static user id and share server, builds LoadActivity, and waits until the
 * screen has filled them again. Then it checks the config and user values written to preferences
 * and that only the old share record was emptied.
 */
package com.zenlerix.money.activity;

import static com.zenlerix.money.TaskFixtures.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.http.StringCallback;
import com.zenlerix.money.server.ApiServer;
import com.zenlerix.money.server.MoneyServer;
import com.zenlerix.money.utils.SpUtils;

import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        MoneyServer.start();
        ApiServer.start();
    }


    @Test
    public void storesConfigAndUserAndClearsYesterdaysShareRecords() throws Exception {
        // A one-element array, so the anonymous callback can hand back the body or the error text.
        final String[] login = new String[1];
        HttpApi.getInstance().login("load-test", "Nick", "", "2", new StringCallback() {
            public void onResponse(String response, Call call, Response httpResponse) {
                login[0] = response;
            }

            public void onError(Call call, Exception e) {
                login[0] = e.toString();
            }
        });
        idleUntil(() -> login[0] != null);
        // The new user's id is read from DataList in the login answer.
        String userId = JSON.parseObject(login[0]).getJSONObject("DataList").getString("UserID");
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so on the fifth day of the third month this gives
        // year-2-5. The qq record is keyed with today so it should survive the cleanup.
        String today = now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DAY_OF_MONTH);
        SpUtils.putString("UserID", userId);
        // The wx record carries an earlier day, so loading must clear it.
        SpUtils.putString("wxSaveContent", "2001-0-1,a");
        SpUtils.putString("qqSaveContent", today + ",b");
        // Cleared so the wait below passes only on values LoadActivity sets.
        MyApplication.userId = "";
        MyApplication.stServer = null;

        Robolectric.buildActivity(LoadActivity.class).setup();
        // Waits until the user id, the share server and stThree have all been set.
        idleUntil(() -> userId.equals(MyApplication.userId) && MyApplication.stServer != null
                && !SpUtils.getString("stThree").isEmpty());

        assertEquals("http://share.example/s/", MyApplication.stServer);
        assertEquals("http://share.example/page/", SpUtils.getString("StPage"));
        assertEquals("50", SpUtils.getString("stThree"));
        assertEquals("Nick", SpUtils.getString("UserNick"));
        assertEquals("1.0", SpUtils.getString("LJMoney"));
        // Only the record from an earlier day is emptied; today's qq record is kept as it was.
        assertEquals("", SpUtils.getString("wxSaveContent"));
        assertEquals(today + ",b", SpUtils.getString("qqSaveContent"));
    }
}
