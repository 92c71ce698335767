/*
 * Holds the module manager answer: a status code and a list of entries, each with a type code, a
 * title and a description. getParam returns the request ParamBase cached under
 * PREF_DATA_PARAM_MODULE_ITEM.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.engine.ParamBase;

import java.util.List;

/**
 * Response wrapper for the module manager's entries (module_manager); type 0 tasks, 1 adxmi wall,
 * 2 Supersonic wall.
 */
public class BeanModuleItem implements IBean {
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
        // An object of another type under that key makes the cast throw ClassCastException.
        return (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_MODULE_ITEM");
    }

    public static class DataEntity {
        /**
         * Codes beyond those three pass through unchanged; nothing here validates them.
         */
        private int type;
        private String title;
        private String description;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
