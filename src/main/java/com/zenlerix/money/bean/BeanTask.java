/*
 * Holds a task-list response: an int code plus a list of task entries. Each entry carries point
 * values, a package name, time-window strings, promotion fields, a nested list of sub-tasks and a
 * local TaskStatus. Every server value passes through plain setters and getters with no checks, so
 * nulls and zeros come through unchanged. getParam reaches outside the bean into the application
 * cache for the ParamBase tied to this response type. The nested classes only hold data, and a
 * sub-task is linked to its entry only by being in that entry's taskList.
 */
package com.zenlerix.money.bean;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.engine.ParamBase;

import java.util.List;

/**
 * As an IBean it answers getParam, the one method the interface declares.
 */
public class BeanTask implements IBean {
    private int code;
    /**
     * Stays null until setData is called; getData returns this same list reference, so changes a
     * caller makes to it are seen by the bean.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    @Override
    public ParamBase getParam() {
        // Looks up the fixed key PREF_DATA_PARAM_TASK_LIST on every call instead of keeping a
        // field, so it returns whatever is cached at that moment; an object of another type under
        // that key makes the cast throw ClassCastException.
        return (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_TASK_LIST");
    }

    @Override
    public String toString() {
        return "BeanTask{" +
                "data=" + data +
                ", code=" + code +
                '}';
    }

    /**
     * One task entry: points are ints, apprenticePrizeRate is a double, and the bounds timeFrom
     * and timeTo stay raw strings with no parsing or order check here.
     */
    public static class DataEntity {
        private String logo;
        private int totalPoint;//积分
        private String packageName;
        private String timeTo;//任务结束时间
        private String taskType;
        private String prmDescribe;
        private String prmIcon;
        private String url;
        private int initPoint;
        private double apprenticePrizeRate;
        private String description;// 应用介绍
        private String name;
        /**
         * May be null if never set, and getTaskList hands out the stored reference itself.
         */
        private List<TaskListEntity> taskList;
        private String timeFrom;
        private String prmType;
        private boolean isSuper;
        /**
         * Starts with an empty builder, zero flags and empty date strings, so every entry has a
         * usable status; being final and public with no setter, it is updated by writing its
         * fields, not by replacing it.
         */
        public final TaskStatus taskStatus = new TaskStatus(new StringBuilder(), 0, 0, "", "");

        @Override
        public String toString() {
            // Prints taskStatus first; taskList elements print with Object's default toString,
            // since TaskListEntity does not override it.
            return "DataEntity{" +
                    "taskStatus=" + taskStatus +
                    ", logo='" + logo + '\'' +
                    ", totalPoint=" + totalPoint +
                    ", packageName='" + packageName + '\'' +
                    ", timeTo='" + timeTo + '\'' +
                    ", taskType='" + taskType + '\'' +
                    ", prmDescribe='" + prmDescribe + '\'' +
                    ", prmIcon='" + prmIcon + '\'' +
                    ", url='" + url + '\'' +
                    ", initPoint=" + initPoint +
                    ", apprenticePrizeRate=" + apprenticePrizeRate +
                    ", description='" + description + '\'' +
                    ", name='" + name + '\'' +
                    ", taskList=" + taskList +
                    ", timeFrom='" + timeFrom + '\'' +
                    ", prmType='" + prmType + '\'' +
                    ", isSuper=" + isSuper +
                    '}';
        }

        public double getApprenticePrizeRate() {
            return apprenticePrizeRate;
        }

        public void setApprenticePrizeRate(double apprenticePrizeRate) {
            this.apprenticePrizeRate = apprenticePrizeRate;
        }

        public boolean getIsSuper() {
            return isSuper;
        }

        public void setIsSuper(boolean isSuper) {
            this.isSuper = isSuper;
        }

        public int getInitPoint() {
            return initPoint;
        }

        public void setInitPoint(int initPoint) {
            this.initPoint = initPoint;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTotalPoint(int totalPoint) {
            this.totalPoint = totalPoint;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setTimeTo(String timeTo) {
            this.timeTo = timeTo;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public void setPrmDescribe(String prmDescribe) {
            this.prmDescribe = prmDescribe;
        }

        public void setPrmIcon(String prmIcon) {
            this.prmIcon = prmIcon;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTaskList(List<TaskListEntity> taskList) {
            this.taskList = taskList;
        }

        public void setTimeFrom(String timeFrom) {
            this.timeFrom = timeFrom;
        }

        public void setPrmType(String prmType) {
            this.prmType = prmType;
        }

        public String getLogo() {
            return logo;
        }

        public int getTotalPoint() {
            return totalPoint;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTimeTo() {
            return timeTo;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getPrmDescribe() {
            return prmDescribe;
        }

        public String getPrmIcon() {
            return prmIcon;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public List<TaskListEntity> getTaskList() {
            return taskList;
        }

        public String getTimeFrom() {
            return timeFrom;
        }

        public String getPrmType() {
            return prmType;
        }

        /**
         * One sub-task inside an entry, with an id, a point value, an int target and an int type,
         * each stored exactly as set.
         */
        public static class TaskListEntity {
            private int id;
            private int point;//单个任务积分
            private int target;
            private String taskDescription;
            private int type;// 任务类型

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public int getTarget() {
                return target;
            }

            public void setTarget(int target) {
                this.target = target;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTaskDescription() {
                return taskDescription;
            }

            public void setTaskDescription(String taskDescription) {
                this.taskDescription = taskDescription;
            }
        }
    }
}
