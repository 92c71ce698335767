/*
 * Follows the app's real start: it finds the launcher activity through the package manager instead
 * of naming it, and waits for that splash screen to hand off. It then builds the next screen from
 * the very intent the splash started. await is the polling helper used for both waits. The
 * splash's loaded user is then the source of truth for the totals the main screen must show.
 */
package com.zenlerix.money.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.server.MoneyServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would (the README's start command): the stand-in money server, the
 * manifest's launcher screen, then the main screen it opens, whose totals are printed. Under
 * "mvn test" it is the start-up test.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyAppStartTest {

    @BeforeClass
    public static void startServer() {
        MoneyServer.start();
    }

    /** Idles the main looper until the condition gives a value other than null or false (10 s at most). */
    static <T> T await(Callable<T> condition) throws Exception {
        // The deadline uses nanoTime, with 10 s written as 10_000_000_000 ns. The 20 ms sleep
        // between tries lets work on other threads, such as server answers, move on.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // A Boolean condition ends the wait on true, and any other type ends it on a non-null
            // value. An exception from the condition is not caught and ends the wait at once.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensMainScreenWithTheUsersTotals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast fails if the manifest's launcher is not ActivitySplash.
        ActivitySplash splash = (ActivitySplash) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent next = await(() -> {
            // Each try also moves the main looper clock on by 100 ms, so messages the splash
            // delays are delivered in time. The first started intent ends the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).getNextStartedActivity();
        });
        // Read after the hand-off, once the splash has loaded its user.
        BeanUser user = splash.user;
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen gets the splash's intent, so any extras it carries reach it.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        await(() -> text(main, R.id.totalPoint).length() > 0);
        String total = text(main, R.id.totalPoint), income = text(main, R.id.todayIncome),
                apprentices = text(main, R.id.todayApprentice);
        // Printed for whoever runs the start command; only the asserts decide the result.
        System.out.println("Main screen of user " + user.getData().getUserId() + " (" + MoneyServer.start().url + ")");
        System.out.println("  Total: " + total);
        System.out.println("  " + income);
        System.out.println("  " + apprentices);

        BeanUser.DataEntity data = user.getData();
        double rate = data.getExchangeRate();
        // Points are divided by the exchange rate and shown with two decimals: 1234 points at a
        // rate of 1000 shows 1.23.
        assertEquals(String.format("%.2f", data.getTotalPoint() / rate), total);
        assertEquals(String.format("Today's income: %.2f", data.getIncomeToday() / rate), income);
        assertEquals("Today's apprentices: " + data.getApprenticeToday(), apprentices);
    }
}
