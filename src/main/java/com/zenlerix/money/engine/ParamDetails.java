/*
 * Request parameters for a user's point-detail query: the shared values copied from a ParamBase,
 * the fixed action ParamBase.ACTION_USER_POINT_DETAIL, and the user's id.
 */
package com.zenlerix.money.engine;

/**
 * 用户积分记录
 */

public class ParamDetails extends ParamBase {
    /**
     * action : user_point_detail
     * user_id : test-id
     */

    private String action;
    private String user_id;

    public ParamDetails(ParamBase parambase, String user_id) {
        super(parambase);
        this.action = ParamBase.ACTION_USER_POINT_DETAIL;
        this.user_id = user_id;
    }

    /**
     * Leaves action and user_id null until the setters fill them.
     */
    public ParamDetails() {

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
