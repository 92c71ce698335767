/*
 * Request payload that reports an app package as uninstalled. The three-argument constructor
 * copies the shared device fields from a ParamBase and sets action to ACTION_APP_UNINSTALL, so the
 * object can be posted as-is through UtilHttp, which serializes it to JSON.
 */
package com.zenlerix.money.engine;

/**
 * 统计app卸载
 */

public class ParamAppUninstall extends ParamBase {
    /**
     * action : app_uninstall
     * user_id : test-id
     * app_package_name : com.facebook.katana
     */


    private String action ;
    private String user_id ;
    private String app_package_name ;

    /**
     * parambase must be non-null because the super constructor reads its getters; user_id and
     * app_package_name are stored as given, including null.
     */
    public ParamAppUninstall(ParamBase parambase, String user_id, String app_package_name) {
        super(parambase);
        this.action = ParamBase.ACTION_APP_UNINSTALL;
        this.user_id = user_id;
        this.app_package_name = app_package_name;
    }

    public ParamAppUninstall() {

    }

    @Override
    public String toString() {
        return "ParamAppUninstall{" +
                "action='" + action + '\'' +
                ", user_id='" + user_id + '\'' +
                ", app_package_name='" + app_package_name + '\'' +
                "} " + super.toString();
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

    public String getApp_package_name() {
        return app_package_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }


}
