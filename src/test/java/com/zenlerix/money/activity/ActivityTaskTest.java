/*
 * Robolectric tests of the task screens against the local MoneyServer. Each test signs in a user
 * of its own android id through TaskFixtures and shapes device and server state: installed
 * packages, install records, and reports of completed or failed tasks. It then builds the activity
 * and idles the main looper until the screen reflects that state. The static helpers read view
 * text, the next started activity, the earnings dialog and the task rows, so each assertion states
 * the expected screen as a single string or number.
 */
package com.zenlerix.money.activity;

import static com.zenlerix.money.TaskFixtures.idleUntil;
import static com.zenlerix.money.TaskFixtures.install;
import static com.zenlerix.money.TaskFixtures.post;
import static com.zenlerix.money.TaskFixtures.record;
import static com.zenlerix.money.TaskFixtures.reloadUser;
import static com.zenlerix.money.TaskFixtures.task;
import static com.zenlerix.money.TaskFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.server.MoneyServer;
import com.zenlerix.money.service.ServiceTaskCheck;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The task screens: ActivityTask, ActivityTaskDetail and ActivityTaskSuper. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTaskTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; every test relies on it for its user, task lists and task
        // reports.
        MoneyServer.start();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next activity the app started, so each call consumes one intent and returns null
     * once none is left; the share and click assertions rely on that null.
     */
    static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads earned_cash from the most recently shown dialog, so it must be called right after the
     * screen shows its earnings dialog.
     */
    static String earned() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.earned_cash)).getText().toString();
    }

    /**
     * Joins one entry per row, each followed by ';': header rows by their task type, others by
     * name, for example "HEADER;Music Player;". get(i) looks up key i, so this assumes the rows
     * are keyed 0 to size-1 with no gaps.
     */
    static String rows(SparseArray<BeanTask.DataEntity> tasks) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tasks.size(); i++) {
            BeanTask.DataEntity task = tasks.get(i);
            names.append(task.getTaskType().endsWith("HEADER") ? task.getTaskType() : task.getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void splitsTasksIntoTabsAndReportsTheFailedOnes() throws Exception {
        user("tab-split");
        // Weather is installed without any record; Music is installed and recorded as installed
        // through task 3 five days ago.
        install("com.example.weather", false);
        install("com.example.music", false);
        record("com.example.music", 3, 5);
        ActivityTask activity = Robolectric.buildActivity(ActivityTask.class).setup().get();
        String[] tabs = activity.getResources().getStringArray(R.array.string_array_task_tab);
        // The second tab gains rows only after the task list has arrived and been sorted, so this
        // wait marks the end of loading.
        idleUntil(() -> activity.loadTasks(tabs[1]).size() > 0);

        // Weather is installed but not through its task: failed. Music's 3-day step expired, its
        // 7-day step still runs. Daily News has no record: both steps failed.
        assertEquals("FB_HEADER;Photo Editor;Invite friends;Facebook;", rows(activity.loadTasks(tabs[0])));
        assertEquals("HEADER;Music Player;", rows(activity.loadTasks(tabs[1])));
        // Row 0 is the header, so row 1 is Music Player; its first remaining step is id 4, the
        // step that still runs.
        assertEquals(4, activity.loadTasks(tabs[1]).get(1).getTaskList().get(0).getId());
        // The failed reports are sent in the background; once the server has them, it no longer
        // lists Weather Now or Daily News.
        idleUntil(() -> task("Weather Now") == null && task("Daily News") == null);
        // The server keeps only one step for Music Player, the one that has not expired.
        assertEquals(1, task("Music Player").getTaskList().size());
    }

    @Test
    public void refreshShowsTheNoticeForAnEmptyListAndStoredEarningsShowOnce() throws Exception {
        user("tab-empty");
        ActivityController<ActivityTask> controller = Robolectric.buildActivity(ActivityTask.class).setup();
        ActivityTask activity = controller.get();
        View refresh = activity.findViewById(R.id.floating_action_bar_header);
        View notice = activity.findViewById(R.id.text_notice_service_not_available);
        // The refresh button appears once the first load has finished, and with a non-empty list
        // the notice stays hidden.
        idleUntil(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notice.getVisibility());

        // Reports task ids 1 to 8 as failed, after which the server's list for this user is empty.
        post("task_failed", "1,2,3,4,5,6,7,8");
        refresh.performClick();
        // With an empty list the screen shows the notice in place of the pager.
        idleUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager_details).getVisibility());

        // A stored earning of "0.50" must appear in the dialog on the next resume and then be
        // removed, so it is shown only once.
        MyApplication.preferences.edit().putString("earn_money", "0.50").commit();
        // Pausing and resuming runs onResume again, which is where the screen reads earn_money.
        controller.pause().resume();
        assertEquals("0.50", earned());
        assertNull(MyApplication.preferences.getString("earn_money", null));
    }

    /**
     * Saves the server's current copy of the named task under the key ActivityTaskDetail reads,
     * then waits until the screen shows its name. The controller is returned so tests can pause
     * and resume the screen.
     */
    static ActivityController<ActivityTaskDetail> detail(String taskName) throws Exception {
        MyApplication.saveData(task(taskName), "PREF_DATA_BEAN_TASK_DATA_ENTITY");
        ActivityController<ActivityTaskDetail> controller = Robolectric.buildActivity(ActivityTaskDetail.class).setup();
        idleUntil(() -> taskName.equals(text(controller.get(), R.id.taskName)));
        return controller;
    }

    @Test
    public void detailShowsTheTaskAndItsButtonDownloadsStartsOrSharesOnceTheCodeWasCopied() throws Exception {
        String code = user("detail").getData().getInvitationCode();
        ActivityController<ActivityTaskDetail> controller = detail("Weather Now");
        ActivityTaskDetail activity = controller.get();
        assertEquals("400 400 Free Until 2030-12-31 Download", text(activity, R.id.text_task_list_item_init_point) + " "
                + text(activity, R.id.text_task_list_item_hot_point) + " " + text(activity, R.id.text_item_task_list_mark1) + " "
                + text(activity, R.id.text_item_task_detail_mark3) + " " + text(activity, R.id.text_item_button_bottom));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_item_task_detail_mark2).getVisibility());
        // Not installed: the button opens the store page in a web screen and starts
        // ServiceTaskCheck.
        activity.findViewById(R.id.text_item_button_bottom).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weather", nextActivity().getStringExtra("web_url"));
        assertEquals(ServiceTaskCheck.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Installed with a launcher activity and recorded today as installed through step 2, so
        // the task now counts as installed through itself.
        install("com.example.weather", true);
        record("com.example.weather", 2, 0);
        // The resume re-reads the install state, which turns the button to Start.
        controller.pause().resume();
        assertEquals("Start", text(activity, R.id.text_item_button_bottom));
        activity.findViewById(R.id.text_item_button_bottom).performClick();
        assertEquals("com.example.weather", nextActivity().getComponent().getPackageName());
        // Launching the app stores Y under KEY_check_run_start.
        assertEquals("Y", MyApplication.preferences.getString("KEY_check_run_start", null));

        activity = detail("Invite friends").get();
        TextView codeView = activity.findViewById(R.id.text_share_invite_code);
        assertEquals(code, codeView.getText().toString());
        assertTrue(text(activity, R.id.text_task_detial_description).contains("10.0%"));
        View share = activity.findViewById(R.id.text_item_button_bottom);
        // Sharing before the code is on the clipboard only shows a toast and starts no activity.
        share.performClick();
        assertNull(nextActivity());
        assertEquals("Copy Your Invitation Code First!", ShadowToast.getTextOfLatestToast());
        // The clipboard is also set directly, so the next share finds the code there whatever the
        // long click did.
        codeView.performLongClick();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", code));
        // With the code on the clipboard, the share opens the invite link.
        share.performClick();
        assertEquals("https://invite.example/money", nextActivity().getDataString());
        // A further tap starts no activity.
        share.performClick();
        assertNull(nextActivity());
    }

    @Test
    public void detailWithoutATaskShowsTheErrorAndOfATaskWithoutStepsShowsItAndResumes() throws Exception {
        user("detail-odd");
        // With no saved task, the screen shows the connection-error toast and its button starts
        // nothing.
        ActivityTaskDetail none = Robolectric.buildActivity(ActivityTaskDetail.class).setup().get();
        idleUntil(() -> none.getString(R.string.notice_connection_error).equals(ShadowToast.getTextOfLatestToast()));
        none.findViewById(R.id.text_item_button_bottom).performClick();
        assertNull(nextActivity());

        BeanTask.DataEntity task = task("Weather Now");
        // A task with an empty step list must still open, survive a resume and show Download.
        task.setTaskList(new ArrayList<>());
        MyApplication.saveData(task, "PREF_DATA_BEAN_TASK_DATA_ENTITY");
        ActivityController<ActivityTaskDetail> controller = Robolectric.buildActivity(ActivityTaskDetail.class).setup();
        idleUntil(() -> "Weather Now".equals(text(controller.get(), R.id.taskName)));
        controller.pause().resume();
        assertEquals("Download", text(controller.get(), R.id.text_item_button_bottom));
    }

    /** The premium screen once it shows its app. */
    static ActivityTaskSuper premiumScreen() throws Exception {
        ActivityTaskSuper activity = Robolectric.buildActivity(ActivityTaskSuper.class).setup().get();
        // The app name view exists only once the super task list has loaded, so waiting for it
        // waits for the data.
        idleUntil(() -> activity.findViewById(R.id.text_task_super_app_name) != null);
        assertEquals("Game Center", text(activity, R.id.text_task_super_app_name));
        return activity;
    }

    /** The premium screen's sub-tasks of its app. */
    static ViewGroup premium() throws Exception {
        return premiumScreen().findViewById(R.id.container_super_task_subitems);
    }

    /**
     * A sub-task row counts as finished when its layout_fifth view is visible.
     */
    static boolean finished(ViewGroup tasks, int i) {
        return tasks.getChildAt(i).findViewById(R.id.layout_fifth).getVisibility() == View.VISIBLE;
    }

    /**
     * Type of the first step of the task the screen last saved for its detail; the install task
     * stores 3 before opening the store and 2 before launching the app.
     */
    static int savedType() {
        return ((BeanTask.DataEntity) MyApplication.getCachedData("PREF_DATA_BEAN_TASK_DATA_ENTITY")).getTaskList().get(0).getType();
    }

    @Test
    public void premiumInstallTaskOpensTheDownloadPageOrLaunchesTheInstalledApp() throws Exception {
        user("super-install");
        // Reports task 102 complete before the screen opens, so only the second sub-task shows as
        // finished.
        post("task_complete", "102");
        ViewGroup tasks = premium();
        assertTrue(!finished(tasks, 0) && finished(tasks, 1) && !finished(tasks, 2));

        tasks.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.games", nextActivity().getStringExtra("web_url"));
        assertEquals(ServiceTaskCheck.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(3, savedType());

        // Installed through the task and not yet run: the install task launches the app.
        install("com.example.games", true);
        // The true flag under the package's own name is what lets the install task launch the app
        // instead of opening the store.
        MyApplication.preferences.edit().putBoolean("com.example.games", true).commit();
        premium().getChildAt(0).performClick();
        assertEquals("com.example.games", nextActivity().getComponent().getPackageName());
        assertEquals(2, savedType());
        assertEquals("Y", MyApplication.preferences.getString("KEY_check_run_start", null));
    }

    @Test
    public void premiumShareOfTheChannelAppIsCreditedOnceAndALikeTaskIsReportedComplete() throws Exception {
        user("super-share");
        // from_channel names the app the user arrived from. The screen credits it once: 200 shown
        // in the dialog, the third row checking, and the key removed.
        MyApplication.preferences.edit().putString("from_channel", "com.example.games").commit();
        ViewGroup tasks = premium();
        assertEquals("200", earned());
        assertEquals("Checking…", ((TextView) tasks.getChildAt(2).findViewById(R.id.task_checking)).getText().toString());
        assertNull(MyApplication.preferences.getString("from_channel", null));

        // Tapping the like task opens the app's page and reports the task complete, after which
        // the user's total reaches 300 points.
        tasks.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://facebook.example/gamecenter", nextActivity().getDataString());
        idleUntil(() -> reloadUser().getData().getTotalPoint() == 300);
        // The finished mark appears only after main-looper time passes, so two seconds are run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(finished(tasks, 1));
    }

    @Test
    public void premiumRebindDropsTheSubTasksAndActionsOfTheEarlierBind() throws Exception {
        user("super-rebind");
        ActivityTaskSuper activity = premiumScreen();
        ViewGroup tasks = activity.findViewById(R.id.container_super_task_subitems);
        // Completes task 101 on the server; the refresh then rebinds the first row as finished.
        post("task_complete", "101");
        activity.findViewById(R.id.floating_action_bar_header).performClick();
        idleUntil(() -> finished(tasks, 0));
        tasks.getChildAt(0).performClick();
        // A finished row's click starts nothing.
        assertNull(nextActivity());

        // Drops the third sub-task from the screen's own list and sends message -9 to rebind. The
        // container must then hold exactly two rows, with none left over from the earlier bind.
        activity.appList.get(0).getTaskList().remove(2);
        activity.handleMessage(Message.obtain(null, -9));
        assertEquals(2, tasks.getChildCount());
    }
}
