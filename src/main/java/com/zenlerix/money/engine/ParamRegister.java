/*
 * Request parameters for the invitation check that registers a phone number: the shared values
 * copied from a ParamBase, the fixed action ParamBase.ACTION_INVITATION_CHECK, a country code and
 * a phone number.
 */
package com.zenlerix.money.engine;

/**
 * 用户注册手机号（邀请码认证）
 */

public class ParamRegister extends ParamBase {
    /**
     * action : invitation_check
     * country_code : 1
     * phone_number : 5550100
     */

    private String action;
    private String country_code;
    private String phone_number;

    /**
     * Both strings are stored exactly as given, with no checking or trimming, so an empty or
     * padded field reaches the request unchanged.
     */
    public ParamRegister(ParamBase parambase, String country_code, String phone_number) {
        super(parambase);
        this.action = ParamBase.ACTION_INVITATION_CHECK;
        this.country_code = country_code;
        this.phone_number = phone_number;
    }

    /**
     * Leaves action, country_code and phone_number null until the setters fill them.
     */
    public ParamRegister() {

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

}
