/*
 * Request parameters asking whether a user has granted the Facebook permission: the shared values
 * copied from a ParamBase, the fixed action ParamBase.ACTION_FACEBOOK_PERMISSON, and the user's
 * id.
 */
package com.zenlerix.money.engine;

/**
 * 用户是否授权Facebook任务
 */

public class ParamFacebookPermission extends ParamBase {
    /**
     * action : permission_list
     * user_id : test-id
     */

    private String action;
    private String user_id;

    public ParamFacebookPermission(ParamBase parambase, String user_id) {
        super(parambase);
        this.action = ParamBase.ACTION_FACEBOOK_PERMISSON;
        this.user_id = user_id;
    }

    /**
     * Leaves action and user_id null until the setters fill them.
     */
    public ParamFacebookPermission() {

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
