/*
 * Reports a failed task to the server on a worker thread, building the request from the fragment's
 * shared params and user id plus the task id. It posts message_fail on the given handler only when
 * the reply code is not the success code.
 */
package com.zenlerix.money.details;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamTask;
import com.zenlerix.money.engine.UtilHttp;

final class FailTaskRunnable implements Runnable {
    TaskListFragment fragment;
    int taskId;
    Handler handler;

    FailTaskRunnable(TaskListFragment fragment, int taskId, Handler handler) {
        this.fragment = fragment;
        this.taskId = taskId;
        this.handler = handler;
    }
    @Override
    public void run() {
        ParamTask taskParams = new ParamTask(
                fragment.params, ParamBase.ACTION_TASK_FAILED, fragment.user.getData().getUserId(), String.valueOf(taskId));
        try {
            JSONObject jsonResult = UtilHttp.processSynicPost(UtilHttp.UrlTest, taskParams);
            // A null reply keeps this starting 0, so it is judged the same way as a reply whose
            // code field is 0.
            int code = 0;
            if (jsonResult != null) {
                code = jsonResult.getIntValue("code");
            }
            if (code != UtilHttp.CODE_RESPONSE_SUCCESS) {
                handler.sendEmptyMessage(TaskListFragment.message_fail);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
