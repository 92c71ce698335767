package com.zenlerix.money.service;

import android.content.Intent;
import android.view.View;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.activity.ActivityTask;
import com.zenlerix.money.activity.ActivityTaskSuper;

/**
 * Success-dialog action: returns to the task list, or the super task screen for super tasks.
 */
final class ServiceTaskCheck$3 implements View.OnClickListener {

    final ServiceTaskCheck service;

    ServiceTaskCheck$3(ServiceTaskCheck service) {
        this.service = service;
    }

    public final void onClick(View v) {
        // Lets the opened screen tell it was reached from the snackbar.
        MyApplication.preferences.edit().putString("from_snackbar", "Y").commit();
        Intent intent = new Intent(service, ActivityTask.class);
        if (service.task.getIsSuper()) {
            intent = new Intent(service, ActivityTaskSuper.class);
            ActivityTaskSuper taskSuper = (ActivityTaskSuper) MyApplication.getDataCache().get("ACTIVITY_SUPER_TASK");
            if (taskSuper != null)
                taskSuper.finish();
            MyApplication.getDataCache().remove("ACTIVITY_SUPER_TASK");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The old task screen is finished and dropped from the cache so only the new one remains.
        ActivityTask activityTask = (ActivityTask) MyApplication.getDataCache().get("activity_task");
        if (activityTask != null)
            activityTask.finish();
        MyApplication.getDataCache().remove("activity_task");
        service.startActivity(intent);
        // Dismissed last, after the new screen is started.
        service.dialog.dismiss();
    }
}
