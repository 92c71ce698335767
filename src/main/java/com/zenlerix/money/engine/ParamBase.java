/*
 * Common request payload that every Param subclass extends: its device and app fields are
 * serialized next to each subclass's own fields, and its constants name the form keys and the
 * action values. UtilHttp.getParamBase fills one from the device, and each subclass's copy
 * constructor copies those fields and sets its own action. UtilHttp posts the JSON under KEY_DATA
 * and an MD5 digest of that JSON plus VALIDATION under KEY_VALIDATION.
 */
package com.zenlerix.money.engine;

/**
 * 基础结构
 */
public class ParamBase {
    //结构
    public static final String KEY_DATA = "data";
    //校对
    public static final String KEY_VALIDATION = "v";
    /**
     * Suffix appended to the serialized JSON before hashing; changing it changes every digest sent
     * under KEY_VALIDATION.
     */
    public static final String VALIDATION = "_SAMPLE_ENCRYPT";
    //动作
    /**
     * 1.	用户信息初始化
     */
    public static final String ACTION_USER_INIT = "user_info";

    /**
     * 2.	模板管理器
     */
    public static final String ACTION_MODULE_MANAGER = "module_manager";

    /**
     * 3.	任务列表
     */
    public static final String ACTION_TASK_LIST = "task_list";

    /**
     * 4.	任务完成
     */
    public static final String ACTION_TASK_COMPLETE = "task_complete";

    /**
     * 5.	任务失败
     */
    public static final String ACTION_TASK_FAILED = "task_failed";

    /**
     * 6.	系统消息
     */
    public static final String ACTION_NOTIFICATION = "sys_message";

    /**
     * 7.	邀请码是否认证
     */
    public static final String ACTION_INVITATION_CHECK = "invitation_check";

    /**
     * 8.	用户积分记录
     */
    public static final String ACTION_USER_POINT_DETAIL = "user_point_detail";

    /**
     * 9.	用户徒弟贡献记录
     */
    public static final String ACTION_USER_APPRENTICE_DETAIL = "user_apprentice_detail";

    /**
     *10.	卸载统计
     */
    public static final String ACTION_APP_UNINSTALL = "app_uninstall";

    /**
     *11. Super任务列表
     */
    public static final String ACTION_SUPER_TASK_LIST ="super_list";

    /**
     *12. 用户是否授权Facebook任务
     */
    public static final String ACTION_FACEBOOK_PERMISSON ="permission_list";


    /**
     *13. 通知是否授权Facebook任务
     */
    public static final String ACTION_FACEBOOK_ACCESS_TOKEN ="open_platform";
    /**
     *14. FB互动
     */
    public static final String ACTION_FB_INTERACTION = "fb_interaction" ;


    /**
     * Channel, package name, version code, OS release and API level, as filled in by
     * UtilHttp.getParamBase.
     */
    private String ch;
    private String pkg_name;
    private int ver;
    private String os_ver;
    private int api_level;
    private String android_id;
    /**
     * getParamBase sets this to "0" when no Facebook access token is current.
     */
    private String facebook_id;

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }


    /**
     * Leaves every string null and both ints zero.
     */
    public ParamBase() {
    }

    /**
     * Copies all seven fields through the source's getters, so a subclass that overrides a getter
     * (ParamUser does for android_id) supplies the overridden value; a null source throws
     * NullPointerException.
     */
    public ParamBase(ParamBase parambase) {
        this.ch = parambase.getCh();
        this.pkg_name = parambase.getPkg_name();
        this.ver = parambase.getVer();
        this.os_ver = parambase.getOs_ver();
        this.api_level = parambase.getApi_level();
        this.android_id = parambase.getAndroid_id();
        this.facebook_id = parambase.getFacebook_id();
    }

    /**
     * Stores the arguments unchanged with no checks; the argument order matches the field order.
     */
    public ParamBase(String ch, String pkg_name, int ver, String os_ver, int api_level, String android_id, String facebook_id) {
        this.ch = ch;
        this.pkg_name = pkg_name;
        this.ver = ver;
        this.os_ver = os_ver;
        this.api_level = api_level;
        this.android_id = android_id;
        this.facebook_id =facebook_id;
    }

    @Override
    public String toString() {
        return "ParamBase{" +
                "ch='" + ch + '\'' +
                ", pkg_name='" + pkg_name + '\'' +
                ", ver=" + ver +
                ", os_ver='" + os_ver + '\'' +
                ", api_level=" + api_level +
                ", android_id='" + android_id + '\'' +
                ", facebook_id='" + facebook_id + '\'' +
                '}';
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public int getApi_level() {
        return api_level;
    }

    public void setApi_level(int api_level) {
        this.api_level = api_level;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

}
