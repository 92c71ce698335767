/*
 * Request parameters that report the outcome of tasks. Unlike its sibling Param classes, the
 * action is chosen by the caller; the tests pass task_complete or task_failed.
 */
package com.zenlerix.money.engine;

/**
 * 任务完成 / 任务失败
 */

public class ParamTask extends ParamBase {
    /**
     * action : task_complete or task_failed
     * user_id : test-id
     * task_ids : 12,15
     */

    private String action;
    private String user_id;
    /**
     * One or more task ids joined by commas in a single string, for example "1,2,3,4,5,6,7,8" in
     * the tests, or a lone id such as "102".
     */
    private String task_ids;

    public ParamTask(ParamBase parambase, String action, String user_id, String task_ids) {
        super(parambase);
        this.action = action;
        this.user_id = user_id;
        this.task_ids = task_ids;
    }

    /**
     * Leaves action, user_id and task_ids null until the setters fill them.
     */
    public ParamTask() {

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTask_ids() {
        return task_ids;
    }

    public void setTask_ids(String task_ids) {
        this.task_ids = task_ids;
    }

}
