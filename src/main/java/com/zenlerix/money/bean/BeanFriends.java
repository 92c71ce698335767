/*
 * Holds the apprentice answer: a status code and a data object with the apprentice count, their
 * total points and one entry per apprentice. getParam hands back the request ParamBase that
 * MyApplication caches under PREF_DATA_PARAM_FRIENDS.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.engine.ParamBase;

import java.util.List;

/**
 * Response wrapper for the user's apprentices (user_apprentice_detail).
 */
public class BeanFriends implements IBean {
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
        // A cached value of another type makes the cast throw ClassCastException, while a null
        // value returns null.
        return (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_FRIENDS");
    }

    public static class DataEntity {
        /**
         * Both totals arrive as their own fields and are not recomputed from apprenticeList. So
         * they can differ from that list's size or from the sum of its points.
         */
        private int totalApprenticeCount;
        private int totalApprenticePoint;
        private List<ApprenticeListEntity> apprenticeList;

        public int getTotalApprenticeCount() {
            return totalApprenticeCount;
        }

        public void setTotalApprenticeCount(int totalApprenticeCount) {
            this.totalApprenticeCount = totalApprenticeCount;
        }

        public int getTotalApprenticePoint() {
            return totalApprenticePoint;
        }

        public void setTotalApprenticePoint(int totalApprenticePoint) {
            this.totalApprenticePoint = totalApprenticePoint;
        }

        public List<ApprenticeListEntity> getApprenticeList() {
            return apprenticeList;
        }

        public void setApprenticeList(List<ApprenticeListEntity> apprenticeList) {
            this.apprenticeList = apprenticeList;
        }

        public static class ApprenticeListEntity {
            private String apprenticeUserId;
            /**
             * Points are an int here, unlike the point history entry, which keeps them as text.
             */
            private int point;
            /**
             * Timestamp text as delivered; no format is checked.
             */
            private String datetime;

            public String getApprenticeUserId() {
                return apprenticeUserId;
            }

            public void setApprenticeUserId(String apprenticeUserId) {
                this.apprenticeUserId = apprenticeUserId;
            }

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }
        }
    }
}
