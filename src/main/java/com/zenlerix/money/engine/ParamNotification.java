/*
 * System-message request payload: the copy constructor takes the shared device fields from a
 * ParamBase and sets action to ACTION_NOTIFICATION, so action is the only field it adds to the
 * serialized JSON.
 */
package com.zenlerix.money.engine;

/**
 * 系统消息
 */

public class ParamNotification extends ParamBase {
    /**
     * action : sys_message
     */

    private String action ;

    public ParamNotification(ParamBase parambase) {
        super(parambase);
        this.action = ParamBase.ACTION_NOTIFICATION;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ParamNotification() {

    }

    @Override
    public String toString() {
        return "ParamFacebookAcount{" +
                "action='" + action + '\'' +
                "} " + super.toString();
    }

}
