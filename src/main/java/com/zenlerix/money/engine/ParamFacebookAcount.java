/*
 * Payload that reports the Facebook account: the copy constructor takes the device fields from a
 * ParamBase and sets action to ACTION_FACEBOOK_ACCESS_TOKEN, while the no-argument constructor
 * leaves action null.
 */
package com.zenlerix.money.engine;

/**
 * 上报Facebook账号数据
 */

public class ParamFacebookAcount extends ParamBase {
    /**
     * action : open_platform
     */

    private String action;

    public ParamFacebookAcount(ParamBase parambase) {
        super(parambase);
        this.action = ParamBase.ACTION_FACEBOOK_ACCESS_TOKEN;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ParamFacebookAcount() {

    }

    @Override
    public String toString() {
        return "ParamFacebookAcount{" +
                "action='" + action + '\'' +
                "} " + super.toString();
    }

}
