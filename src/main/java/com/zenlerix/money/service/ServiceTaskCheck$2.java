package com.zenlerix.money.service;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamTask;
import com.zenlerix.money.engine.UtilHttp;

/**
 * Reports task completion to the server with the user id and task id.
 */
final class ServiceTaskCheck$2 implements Runnable {

    final ServiceTaskCheck check;
    final int taskId;

    ServiceTaskCheck$2(ServiceTaskCheck check, int taskId) {
        this.check = check;
        this.taskId = taskId;
    }

    public final void run() {
        ParamTask paramTaskFinished = new ParamTask((ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE"),
                "task_complete", check.user.getData().getUserId(), String.valueOf(taskId));
        try {
            int code = UtilHttp.processSynicPost(UtilHttp.UrlTest, paramTaskFinished).getIntValue("code");
            // Code 0 is success; only then are cached screens flagged for reload. Failures are
            // only logged.
            if (code == 0) {
                PrefFlags.flags.put("PREF_DATA_USER", true);
                PrefFlags.flags.put("PREF_DATA_DETAILS", true);
                PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
                PrefFlags.flags.put("PREF_DATA_SUPER_TASK", true);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
