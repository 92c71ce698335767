/*
 * Holds a parsed point history answer: a status code and a data object listing the history
 * entries. getParam fetches a ParamBase from MyApplication's cache under its own key, tying the
 * answer to the request parameters stored there. The innermost entity mirrors each entry field by
 * field with plain getters and setters.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.engine.ParamBase;

import java.util.List;

/**
 * Response wrapper for the user's point history (user_point_detail).
 */
public class BeanDetail implements IBean {
    /**
     * The answer's status code as sent; nothing in this class checks it.
     */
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
        // Casts whatever is cached under PREF_DATA_PARAM_DETAIL. An object of another type throws
        // ClassCastException, while a null entry passes through as null.
        return (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_DETAIL");
    }

    /**
     * Wraps the data object, whose only content is the pointDetailList array.
     */
    public static class DataEntity {
        private List<PointDetailListEntity> pointDetailList;

        public List<PointDetailListEntity> getPointDetailList() {
            return pointDetailList;
        }

        public void setPointDetailList(List<PointDetailListEntity> pointDetailList) {
            this.pointDetailList = pointDetailList;
        }

        /**
         * One history entry. type: 0 task, 1 apprentice, 2 withdrawal, 3 other, 4 apprentice's
         * task, 20 described by the server; point is a number kept as text.
         */
        public static class PointDetailListEntity {
            /**
             * Only the codes in the comment above are described; any other value is stored
             * unchanged.
             */
            private int type;
            /**
             * Kept as a String, so callers must parse it before doing arithmetic with it.
             */
            private String point;
            private String taskName;
            /**
             * Held as text; only apprentice-related types are expected to fill it.
             */
            private String apprenticeId;
            private String description;
            private String chn;
            /**
             * Timestamp text as delivered; no format is enforced here.
             */
            private String datetime;
            private String logo;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getPoint() {
                return point;
            }

            public void setPoint(String point) {
                this.point = point;
            }

            public String getTaskName() {
                return taskName;
            }

            public void setTaskName(String taskName) {
                this.taskName = taskName;
            }

            public String getApprenticeId() {
                return apprenticeId;
            }

            public void setApprenticeId(String apprenticeId) {
                this.apprenticeId = apprenticeId;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getChn() {
                return chn;
            }

            public void setChn(String chn) {
                this.chn = chn;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }
    }
}
