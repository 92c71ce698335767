/*
 * Robolectric tests of the task screen's list. Each test makes a user and sets up app installs and
 * records through TaskFixtures, opens a tab with open and clicks a row with click. It then checks
 * what the click caused: the screen or service started, the dialog shown, the saved task entity
 * and the user's points on the server. All tests share the in-memory MoneyServer started before
 * the class, whose users and points last for the whole JVM, so each test passes its own name to
 * user.
 */
package com.zenlerix.money.details;

import static com.zenlerix.money.TaskFixtures.idleUntil;
import static com.zenlerix.money.TaskFixtures.install;
import static com.zenlerix.money.TaskFixtures.record;
import static com.zenlerix.money.TaskFixtures.reloadUser;
import static com.zenlerix.money.TaskFixtures.task;
import static com.zenlerix.money.TaskFixtures.uninstall;
import static com.zenlerix.money.TaskFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.activity.ActivityTask;
import com.zenlerix.money.activity.ActivityTaskDetail;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.server.MoneyServer;
import com.zenlerix.money.service.ServiceTaskCheck;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentTest {

    @BeforeClass
    public static void startServer() {
        // start builds the server only on its first call in the JVM. Later calls reuse it and only
        // set the money.server property to its url again.
        MoneyServer.start();
    }

    /** Opens the task screen and waits until a tab's list has the row. */
    static ListView open(int tab, int row) throws Exception {
        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist before the lists are queried.
        ActivityTask activity = Robolectric.buildActivity(ActivityTask.class).setup().get();
        String[] tabs = activity.getResources().getStringArray(R.array.string_array_task_tab);
        // Waits until the tab's task list, looked up by the tab's title, has more than row
        // entries. For example, row 1 needs at least 2 tasks.
        idleUntil(() -> activity.loadTasks(tabs[tab]).size() > row);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds the fragment shown at position tab of view_pager_details.
        ListView list = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_details + ":" + tab)
                .getView().findViewById(R.id.list_fragment_task);
        // Throws a NullPointerException here, rather than inside a test, if the list has no
        // adapter yet.
        list.getAdapter().getCount();
        return list;
    }

    static Intent click(ListView list, int row) {
        // performItemClick calls the list's item click listener with no row view, position row and
        // id 0.
        list.performItemClick(null, row, 0);
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, and gives
        // null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static BeanTask.DataEntity saved() {
        // Reads the task entity cached under this key, the one a row click is expected to leave
        // behind.
        return (BeanTask.DataEntity) MyApplication.getCachedData("PREF_DATA_BEAN_TASK_DATA_ENTITY");
    }

    @Test
    public void rowOfTheFirstTabOpensItsDetail() throws Exception {
        user("row-detail");
        // Clicking row 1 of the first tab must start ActivityTaskDetail and cache that row's task,
        // Photo Editor.
        assertEquals(ActivityTaskDetail.class.getName(), click(open(0, 1), 1).getComponent().getClassName());
        assertEquals("Photo Editor", saved().getName());
    }

    @Test
    public void directJumpIsCompletedWhenTheAppIsInstalled() throws Exception {
        user("jump-installed");
        install("com.example.news", true);
        record("com.example.news", 6, 1);
        click(open(1, 1), 1);
        // Daily News step 6: 300 points at 1000 a dollar.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("0.30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.earned_cash)).getText().toString());
        // reloadUser reads the user again, so the 300 points must have reached the server, not
        // just the dialog.
        assertEquals(300, reloadUser().getData().getTotalPoint());
    }

    @Test
    public void directJumpFailsWhenTheAppIsGone() throws Exception {
        user("jump-gone");
        install("com.example.news", true);
        record("com.example.news", 6, 1);
        ListView list = open(1, 1);
        // The app is removed after the list has been built but before the click, so the click
        // finds it gone.
        uninstall("com.example.news");
        click(list, 1);
        // Waits until step 6 has left the front of Daily News's steps, leaving step 7 first.
        idleUntil(() -> task("Daily News").getTaskList().get(0).getId() == 7);
        // With the app gone, no earnings dialog appears and the user's points stay at 0.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, reloadUser().getData().getTotalPoint());
    }

    @Test
    public void launchTaskStartsTheAppAndTheCheckService() throws Exception {
        user("launch");
        install("com.example.music", true);
        record("com.example.music", 3, 3);
        assertEquals("com.example.music", click(open(1, 1), 1).getComponent().getPackageName());
        // The same click must also start ServiceTaskCheck to watch the launched app.
        assertEquals(ServiceTaskCheck.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("Y", MyApplication.preferences.getString("KEY_check_run_start", null));
        // The cached entity starts at step 3, the step recorded for the music app above.
        assertEquals(3, saved().getTaskList().get(0).getId());
    }

    @Test
    public void launchOfAnAppThatIsGoneOpensNothing() throws Exception {
        user("launch-gone");
        install("com.example.music", true);
        record("com.example.music", 3, 3);
        ListView list = open(1, 1);
        uninstall("com.example.music");
        // With the app uninstalled, the click starts no activity, so click returns null.
        assertNull(click(list, 1));
    }
}
