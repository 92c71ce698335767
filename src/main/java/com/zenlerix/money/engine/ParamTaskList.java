/*
 * Request parameters for a user's task list: the shared values copied from a ParamBase, the fixed
 * action ParamBase.ACTION_TASK_LIST, and the user's id.
 */
package com.zenlerix.money.engine;

/**
 * 任务列表
 */

public class ParamTaskList extends ParamBase {
    /**
     * action : task_list
     * user_id : test-id
     */

    private String action;
    private String user_id;

    public ParamTaskList(ParamBase parambase, String user_id) {
        super(parambase);
        this.action = ParamBase.ACTION_TASK_LIST;
        this.user_id = user_id;
    }

    /**
     * Leaves action and user_id null until the setters fill them.
     */
    public ParamTaskList() {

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

}
