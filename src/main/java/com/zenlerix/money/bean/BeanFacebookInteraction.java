/*
 * Holds the parsed Facebook interaction answer: a status code and a list of header entries. Each
 * entry carries its action and look codes, a description and a link. getParam reads the matching
 * request ParamBase from MyApplication's cache.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.engine.ParamBase;

import java.util.List;

/**
 * Response wrapper for the Facebook headers (fb_interaction). action_type picks the screen (1 super
 * tasks, 2 task list, 3 making friends), type the look (1 like, 2 hot).
 */
public class BeanFacebookInteraction implements IBean {
    private int code;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    @Override
    public ParamBase getParam() {
        // Casts the object cached under PREF_DATA_PARAM_FB_INTERACTION; one of another type throws
        // ClassCastException.
        return (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_FB_INTERACTION");
    }

    public static class DataEntity {
        /**
         * The underscore name is kept as is, and its accessors follow it as getAction_type and
         * setAction_type.
         */
        private int action_type;
        private int type;
        private String describe;
        private String url;

        public int getAction_type() {
            return action_type;
        }

        public void setAction_type(int action_type) {
            this.action_type = action_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
