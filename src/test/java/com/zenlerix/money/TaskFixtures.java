package com.zenlerix.money;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamTask;
import com.zenlerix.money.engine.UtilHttp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Device and server state for the tests, and the wait on the main looper. */
public final class TaskFixtures {

    /** Signs the device in as the server's user of this android id. */
    public static BeanUser user(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return reloadUser();
    }

    public static BeanUser reloadUser() {
        // A true flag makes getCachedData ask the server, so tests see changes made on the server.
        PrefFlags.flags.put("PREF_DATA_USER", true);
        return (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
    }

    /** The user's task of this name as the server lists it now, or null. */
    public static BeanTask.DataEntity task(String name) {
        // The list is reloaded from the server each time, so a task the server dropped gives null.
        PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
        for (BeanTask.DataEntity task : ((BeanTask) MyApplication.getCachedData("PREF_DATA_TASK_LIST")).getData()) {
            if (task.getName().equals(name)) {
                return task;
            }
        }
        return null;
    }

    /** Sends a task report for the signed-in user as the app does, and answers the server's reply. */
    public static JSONObject post(String action, String taskIds) throws Exception {
        // The user id comes from a fresh server read, so it matches the android id set last.
        return UtilHttp.processSynicPost(UtilHttp.UrlTest, new ParamTask((ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE"),
                action, reloadUser().getData().getUserId(), taskIds));
    }

    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Installs an app, with a launcher activity when asked. */
    public static void install(String packageName, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages().installPackage(info);
        if (launcher) {
            // The launcher activity is named after the package plus ".Main". uninstall removes the
            // same name.
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages().addActivityIfNotPresent(main);
            // MAIN with LAUNCHER is the filter that a launch intent lookup for the package
            // matches.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages().addIntentFilterForActivity(main, filter);
        }
    }

    public static void uninstall(String packageName) {
        // The filter is cleared as well as the package, so no launcher entry is left behind.
        packages().clearIntentFilterForActivity(new ComponentName(packageName, packageName + ".Main"));
        packages().removePackage(packageName);
    }

    /** Records a task's app as installed through the task so many days ago. */
    public static void record(String packageName, int taskId, int daysAgo) {
        BeanTask.DataEntity task = new BeanTask.DataEntity();
        BeanTask.DataEntity.TaskListEntity step = new BeanTask.DataEntity.TaskListEntity();
        step.setId(taskId);
        task.setTaskList(Collections.singletonList(step));
        task.setPackageName(packageName);
        Calendar day = Calendar.getInstance();
        // Calendar.add crosses month ends, so 5 days before the 3rd falls in the previous month.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        task.taskStatus.isInstalled = 2;
        // The date is written as yyyy-MM-dd, for example 2 days ago from the 10th gives the 8th.
        task.taskStatus.dateInstall = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        MyApplication.dataManager.insertTask(task);
    }

    /** Idles the main looper while the app's threads work, until the state holds (10 s at most). */
    public static void idleUntil(BooleanSupplier state) throws InterruptedException {
        // 1000 rounds of about 10 ms make the 10 s limit. Each round runs posted main-thread work,
        // and the sleep lets background threads progress.
        for (int i = 0; i < 1000 && !state.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This checks once more, so a timeout fails the test with an assertion.
        assertTrue(state.getAsBoolean());
    }
}
