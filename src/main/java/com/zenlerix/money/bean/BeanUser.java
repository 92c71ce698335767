/*
 * Holds a user response: an int code plus one DataEntity with points, exchange rate, invitation
 * code and link, daily counters and a new-user flag. Setters store values unchanged. Two getters
 * add logic: getInvitationCode upper-cases the stored code, and isNew compares the flag to Y.
 * getParam pulls the matching ParamBase from the application cache under its own fixed key.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.engine.ParamBase;

public class BeanUser implements IBean {
    private int code;
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    @Override
    public ParamBase getParam() {
        // Reads the cache under PREF_DATA_PARAM_USER on each call; the cast throws
        // ClassCastException if another type is stored there.
        return (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_USER");
    }

    @Override
    public String toString() {
        return "BeanUser{" +
                "data=" + data +
                ", code=" + code +
                '}';
    }

    public static class DataEntity {
        private String exchangeLink;// 兑换链接
        private String invitationCode;// 邀请码
        private int nonInvitationPoint;// 非邀请积分
        private int totalPoint;
        /**
         * An int divisor: DetailsFragment divides a point value by it to show a two-decimal
         * amount, so 150 points at rate 100 show as 1.50.
         */
        private int exchangeRate;// 兑换率
        private String userId;
        private int apprenticeToday;// 今日新增徒弟
        private int incomeToday;// 今日收益
        /**
         * Kept as a string flag rather than a boolean; isNew turns it into a boolean.
         */
        private String isNewUser;// 是否新用户
        private int invitationPoint;// 邀请积分

        public void setExchangeLink(String exchangeLink) {
            this.exchangeLink = exchangeLink;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public void setNonInvitationPoint(int nonInvitationPoint) {
            this.nonInvitationPoint = nonInvitationPoint;
        }

        public void setTotalPoint(int totalPoint) {
            this.totalPoint = totalPoint;
        }

        public void setExchangeRate(int exchangeRate) {
            this.exchangeRate = exchangeRate;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setApprenticeToday(int apprenticeToday) {
            this.apprenticeToday = apprenticeToday;
        }

        public void setIncomeToday(int incomeToday) {
            this.incomeToday = incomeToday;
        }

        public void setIsNewUser(String isNewUser) {
            this.isNewUser = isNewUser;
        }

        public void setInvitationPoint(int invitationPoint) {
            this.invitationPoint = invitationPoint;
        }

        public String getExchangeLink() {
            return exchangeLink;
        }

        public String getInvitationCode() {
            // Upper-cases on every read while toString prints the stored form, so stored abc12
            // reads here as ABC12 but prints as abc12; the code must be set before this call, as a
            // null value cannot be upper-cased.
            return invitationCode.toUpperCase();
        }

        public int getNonInvitationPoint() {
            return nonInvitationPoint;
        }

        public int getTotalPoint() {
            return totalPoint;
        }

        public int getExchangeRate() {
            return exchangeRate;
        }

        public String getUserId() {
            return userId;
        }

        public int getApprenticeToday() {
            return apprenticeToday;
        }

        public int getIncomeToday() {
            return incomeToday;
        }

        public String getIsNewUser() {
            return isNewUser;
        }

        public int getInvitationPoint() {
            return invitationPoint;
        }

        public boolean isNew() {
            // Only the exact string Y counts as new; y, N, an empty string or any other text gives
            // false, and the flag must be set first because equals is called on it.
            return getIsNewUser().equals("Y");
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "exchangeLink='" + exchangeLink + '\'' +
                    ", invitationCode='" + invitationCode + '\'' +
                    ", nonInvitationPoint=" + nonInvitationPoint +
                    ", totalPoint=" + totalPoint +
                    ", exchangeRate=" + exchangeRate +
                    ", userId='" + userId + '\'' +
                    ", apprenticeToday=" + apprenticeToday +
                    ", incomeToday=" + incomeToday +
                    ", isNewUser='" + isNewUser + '\'' +
                    ", invitationPoint=" + invitationPoint +
                    '}';
        }

        /**
         * Inner, non-static class with a logo, name and share link; each instance needs an
         * enclosing DataEntity, and DataEntity holds no list of them.
         */
        public class ShareLinkListEntity {
            private String logo;
            private String name;
            private String shareLink;

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setShareLink(String shareLink) {
                this.shareLink = shareLink;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getShareLink() {
                return shareLink;
            }
        }
    }
}
