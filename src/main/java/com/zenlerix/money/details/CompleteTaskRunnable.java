package com.zenlerix.money.details;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamTask;
import com.zenlerix.money.engine.UtilHttp;

/**
 * Reports a completed task to the server from a worker thread and posts message_success on the
 * fragment's handler, or message_connection_error when the report throws.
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
        ParamTask taskParams = new ParamTask(
                fragment.params, ParamBase.ACTION_TASK_COMPLETE, fragment.user.getData().getUserId(), String.valueOf(taskId));
        try {
            JSONObject jsonResult = UtilHttp.processSynicPost(UtilHttp.UrlTest, taskParams);
            int code = -1;
            if (jsonResult != null) {
                code = jsonResult.getIntValue("code");
            }
            // Only a reply with code 0 counts as success; a null response posts nothing, and an
            // exception posts the connection error.
            if (code == UtilHttp.CODE_RESPONSE_SUCCESS) {
                handler.sendEmptyMessage(TaskListFragment.message_success);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(TaskListFragment.message_connection_error);
            e.printStackTrace();
        }
    }
}
