/*
 * Robolectric tests of ServiceTaskCheck, which watches a task's app after a screen starts it.
 * check caches the task entity and sets the run flag as a screen would, then starts the service;
 * foreground sets which app the activity manager reports on top. bar waits for the snack bar
 * window and checks its text, and press taps its action and returns the screen it opens. The tests
 * then check local task records in dataManager, preferences and the reports MoneyServer received.
 */
package com.zenlerix.money.service;

import static com.zenlerix.money.TaskFixtures.idleUntil;
import static com.zenlerix.money.TaskFixtures.post;
import static com.zenlerix.money.TaskFixtures.reloadUser;
import static com.zenlerix.money.TaskFixtures.task;
import static com.zenlerix.money.TaskFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.data.SnackerWindow;
import com.zenlerix.money.server.MoneyServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServiceTaskCheckTest {
    static MoneyServer server;

    @BeforeClass
    public static void startServer() {
        // Kept so the last test can read the reports the app sent.
        server = MoneyServer.start();
    }

    /** The bar is one per process, bound to the window manager of its time; each test is a new process. */
    @Before
    public void newSnackBar() throws Exception {
        Field instance = SnackerWindow.class.getDeclaredField("instance");
        // setAccessible lets the test write the static field even if it is not visible here.
        // Setting it to null makes the next use build a new bar.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts this app in the foreground, as the running processes tell it. */
    static void foreground(String packageName) {
        // Process id 1, whose package list is just this package.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[]{packageName});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // setProcesses replaces the whole list. A later call therefore moves the previous app out
        // of the foreground, as the early-leave test does.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Checks a task of the server's list, at its first open step, as a screen starts it. */
    static ServiceController<ServiceTaskCheck> check(String taskName) throws Exception {
        MyApplication.saveData(task(taskName), "PREF_DATA_BEAN_TASK_DATA_ENTITY");
        // commit writes the preference at once, so the service already sees "Y" when it is
        // created.
        MyApplication.preferences.edit().putString("KEY_check_run_start", "Y").commit();
        // Starts the service with flags 0 and start id 1.
        return Robolectric.buildService(ServiceTaskCheck.class).create().startCommand(0, 1);
    }

    /** The snack bar once it shows, and its message. */
    static View bar(String message) throws Exception {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // Waits for any view to be added to the window manager and takes the first one, so the bar
        // is expected to be the only window added.
        idleUntil(() -> !windows.getViews().isEmpty());
        View bar = windows.getViews().get(0);
        assertEquals(message, ((TextView) bar.findViewById(R.id.text_snacker)).getText().toString());
        return bar;
    }

    /** Presses the bar's action: the screen it opens. */
    static String press(View bar) {
        bar.findViewById(R.id.text_snacker_operaction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The short class name is relative to the app package, for example
        // ".activity.ActivityTask".
        return shadowOf(app()).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void appKeptInTheForegroundIsStoredReportedAndItsEarningsShown() throws Exception {
        user("check-run");
        // Marks step 6 failed, so Daily News's first open step becomes 7 for the check below.
        post("task_failed", "6");
        foreground("com.example.news");
        // Daily News step 7: type 2, 0 minutes, 100 points at 1000 a dollar.
        assertNotEquals(0, shadowOf(check("Daily News").get()).getLastForegroundNotificationId());
        // 100 points at 1000 a dollar is 0.10, shown in the task_finished text.
        View bar = bar(app().getString(R.string.task_finished, "0.10"));
        // Step 7 must be stored locally, and its earnings kept under earn_money.
        assertTrue(MyApplication.dataManager.hasTask(7));
        assertEquals("0.10", MyApplication.preferences.getString("earn_money", null));
        // The server total is read again until the 100 points arrive.
        idleUntil(() -> reloadUser().getData().getTotalPoint() == 100);
        assertEquals(".activity.ActivityTask", press(bar));
        // Pressing the bar leaves from_snackbar set to "Y".
        assertEquals("Y", MyApplication.preferences.getString("from_snackbar", null));
    }

    @Test
    public void leavingTheAppEarlyShowsTheInterruptedBar() throws Exception {
        user("check-leave");
        foreground("com.example.music");
        // Music Player step 3 (type 5) runs for a minute from the time the app shows.
        check("Music Player");
        // Waits until the service has logged under checkRun, so the watch has begun with the music
        // app in front before it is switched away.
        idleUntil(() -> !ShadowLog.getLogsForTag("checkRun").isEmpty());
        foreground("com.example.other");
        View bar = bar(app().getString(R.string.task_interrupt));
        // The run was cut short, so step 3 is not stored and the run flag goes back to "N".
        assertFalse(MyApplication.dataManager.hasTask(3));
        assertEquals(".activity.ActivityTask", press(bar));
        assertEquals("N", MyApplication.preferences.getString("KEY_check_run_start", null));
    }

    @Test
    public void installOfTheTaskAppIsRecordedAndItsRemovalDeletesTheRowAndIsReported() throws Exception {
        String userId = user("check-install").getData().getUserId();
        // Started twice before the install, the service still waits with one receiver.
        check("Photo Editor").startCommand(0, 2);
        // Package broadcasts carry the package as a "package:" URI.
        Uri app = Uri.parse("package:com.example.photoeditor");
        assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, app)).size());
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, app));
        View bar = bar(app().getString(R.string.install_success));
        // The install is recorded against task 1 before the bar leads to the task's detail screen.
        assertTrue(MyApplication.dataManager.isTaskInstalled(1));
        assertEquals(".activity.ActivityTaskDetail", press(bar));

        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, app));
        idleUntil(() -> !MyApplication.dataManager.hasTask(1));
        // MoneyServer keeps app_uninstall requests in reports. This waits for one naming this user
        // and the removed package.
        idleUntil(() -> server.reports.stream().anyMatch(r -> "app_uninstall".equals(r.getString("action"))
                && userId.equals(r.getString("user_id")) && "com.example.photoeditor".equals(r.getString("app_package_name"))));
    }
}
