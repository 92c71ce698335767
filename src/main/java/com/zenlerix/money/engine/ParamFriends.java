/*
 * Request parameters for a user's apprentice-detail query: the shared values copied from a
 * ParamBase, the fixed action ParamBase.ACTION_USER_APPRENTICE_DETAIL, and the user's id.
 */
package com.zenlerix.money.engine;

/**
 * 用户徒弟贡献记录
 */

public class ParamFriends extends ParamBase {
    /**
     * action : user_apprentice_detail
     * user_id : test-id
     */

    private String action;
    private String user_id;

    public ParamFriends(ParamBase parambase, String user_id) {
        super(parambase);
        this.action = ParamBase.ACTION_USER_APPRENTICE_DETAIL;
        this.user_id = user_id;
    }

    /**
     * Leaves action and user_id null until the setters fill them.
     */
    public ParamFriends() {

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
