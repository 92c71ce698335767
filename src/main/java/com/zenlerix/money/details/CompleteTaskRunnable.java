package com.zenlerix.money.details;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.zenlerix.money.engine.ParamTask;
import com.zenlerix.money.engine.UtilHttp;

/**
 * Reports a completed task to the server from a worker thread and posts message_success on the
 * fragment's handler.
 */
final class CompleteTaskRunnable implements Runnable {
    TaskListFragment fragment;
    int taskId;
    Handler handler;

    CompleteTaskRunnable(TaskListFragment fragment, int taskId, Handler handler) {
        this.fragment = fragment;
        this.taskId = taskId;
        this.handler = handler;
    }
    @Override
    public void run() {
        ParamTask params2 = new ParamTask(
                fragment.params, "task_complete", fragment.user.getData().getUserId(), String.valueOf(taskId));
        try {
            JSONObject jsonResult = UtilHttp.processSynicPost(UtilHttp.UrlTest, params2);
            int code = 0;
            if (jsonResult != null) {
                code = jsonResult.getIntValue("code");
            }
            // A null response also leaves code at 0 and counts as success; exceptions post
            // nothing.
            if (code == 0) {
                handler.sendEmptyMessage(TaskListFragment.message_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
