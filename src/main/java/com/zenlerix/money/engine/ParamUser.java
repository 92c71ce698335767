/*
 * User-info initialization payload that carries the device's android_id and time zone; the
 * three-argument constructor sets action to ACTION_USER_INIT.
 */
package com.zenlerix.money.engine;

/**
 * 1.	用户信息初始化
 */
public class ParamUser extends ParamBase {
    /**
     * action : user_info
     * android_id : 0123456789abcdef
     * time_zone : 8
     */


    private String action;
    /**
     * Declares its own android_id, separate from the one in ParamBase; the overriding getter and
     * setter below read and write only this field, so the value that super copies from parambase
     * is hidden behind it.
     */
    private String android_id;
    private String time_zone;

    public ParamUser(ParamBase parambase, String android_id, String time_zone) {
        super(parambase);
        this.action = ParamBase.ACTION_USER_INIT;
        this.android_id = android_id;
        this.time_zone = time_zone;
    }

    public ParamUser() {
    }

    @Override
    public String toString() {
        return "ParamUser{" +
                "action='" + action + '\'' +
                ", android_id='" + android_id + '\'' +
                ", time_zone='" + time_zone + '\'' +
                "} " + super.toString();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }


    @Override
    public String getAndroid_id() {
        return android_id;
    }

    @Override
    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }


    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

}
