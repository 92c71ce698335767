/*
 * A Robolectric test of TaskHelper's three expiry checks for one app recorded as installed three
 * days ago. It runs each check at target lengths of 2, 3 and 4 days to pin down the day of expiry.
 */
package com.zenlerix.money.data;

import static com.zenlerix.money.TaskFixtures.record;
import static org.junit.Assert.assertEquals;

import com.zenlerix.money.server.MoneyServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskHelperTest {

    @BeforeClass
    public static void startServer() {
        MoneyServer.start();
    }

    /** isExpired, isNotExpired and isExpiringToday of an app installed 3 days ago, for so many days. */
    static String expiry(int days) {
        // The three booleans are joined with spaces, so one string comparison checks all of them
        // at once.
        return TaskHelper.isExpired("app.three", days) + " " + TaskHelper.isNotExpired("app.three", days) + " "
                + TaskHelper.isExpiringToday("app.three", days);
    }

    @Test
    public void expiryDayIsTheInstallDayPlusTheTargetDays() {
        record("app.three", 10, 3);
        // Worked case: install day plus 2 days was yesterday, so expired; plus 3 is today, so not
        // expired and expiring today; plus 4 is tomorrow, so not expired and not yet expiring.
        assertEquals("true false false", expiry(2));
        assertEquals("false true true", expiry(3));
        assertEquals("false true false", expiry(4));
    }
}
