package com.zenlerix.money.service;

import android.content.Intent;
import android.view.View;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.activity.ActivityTask;
import com.zenlerix.money.activity.ActivityTaskDetail;
import com.zenlerix.money.activity.ActivityTaskSuper;

/**
 * Interrupted-dialog action: resets the run check and returns the user to the screen the task came
 * from.
 */
final class ServiceTaskCheck$4 implements View.OnClickListener {

    final ServiceTaskCheck service;

    ServiceTaskCheck$4(ServiceTaskCheck service) {
        this.service = service;
    }

    public final void onClick(View v) {
        MyApplication.preferences.edit().putString("from_snackbar", "Y").commit();
        // Clears the run flag so no check thread proceeds until a new run sets it to "Y".
        MyApplication.preferences.edit().putString("KEY_check_run_start", "N").commit();
        Intent intent;
        // "NORMAL" tasks go back to the detail screen; others to the task list.
        if ("NORMAL".equals(MyApplication.preferences.getString("key_task_type", null))) {
            if (MyApplication.getDataCache().get("activity_task_detail") != null) {
                ServiceTaskCheck.finishDetailActivity();
            }
            intent = new Intent(service, ActivityTaskDetail.class);
        } else {
            intent = new Intent(service, ActivityTask.class);
        }
        // Super tasks override the choice above and always open the super task screen, finishing
        // any old one.
        if (service.task.getIsSuper()) {
            intent = new Intent(service, ActivityTaskSuper.class);
            ActivityTaskSuper taskSuper = (ActivityTaskSuper) MyApplication.getDataCache().get("ACTIVITY_SUPER_TASK");
            if (taskSuper != null)
                taskSuper.finish();
            MyApplication.getDataCache().remove("ACTIVITY_SUPER_TASK");
        }
        // Any open task list is finished in every case so a fresh one is not stacked on it.
        ActivityTask activityTask = (ActivityTask) MyApplication.getDataCache().get("activity_task");
        if (activityTask != null)
            activityTask.finish();
        MyApplication.getDataCache().remove("activity_task");
        // NEW_TASK is required to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
        service.dialog.dismiss();
    }
}
