/*
 * Holds the permission list answer: a status code and one data object carrying the permissions.
 * getParam returns the request ParamBase cached for this call.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.engine.ParamBase;

/**
 * Response wrapper for the Facebook permissions the tasks ask for (permission_list); params is a
 * comma-separated list.
 */
public class BeanFacebookPermission implements IBean {
    private int code;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    @Override
    public ParamBase getParam() {
        // A cached object of another type makes this cast throw ClassCastException.
        return (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_FACEBOOK_PERMISSION");
    }

    public static class DataEntity {
        /**
         * A single string, not a list; callers must split it on commas themselves.
         */
        private String params;

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }
}
