/*
 * Holds the premium app answer: a status code and a data object listing apps. Each app carries its
 * name, package, images, link, description and its own task list. getParam returns the cached
 * request ParamBase. The innermost task entity is Parcelable: its Parcel constructor reads back
 * exactly the fields writeToParcel writes, in the same order, and CREATOR rebuilds entries on the
 * receiving side.
 */
package com.zenlerix.money.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.engine.ParamBase;

import java.util.List;

/**
 * Response wrapper for the premium apps (super_list), each with its sub-tasks and the user's
 * finished state.
 */
public class BeanSuperTask implements IBean {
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
        // Casts the object cached under PREF_DATA_PARAM_SUPER_TASK_LIST. One of another type
        // throws ClassCastException, and a null entry returns null.
        return (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_SUPER_TASK_LIST");
    }

    /**
     * Wraps the answer's appList array; it is the data object's only content.
     */
    public static class DataEntity {
        private List<AppListEntity> appList;

        public List<AppListEntity> getAppList() {
            return appList;
        }

        public void setAppList(List<AppListEntity> appList) {
            this.appList = appList;
        }

        public static class AppListEntity {
            private String name;
            private String packageName;
            private String logo;
            private String banner;
            private String url;
            private String description;
            /**
             * Each app owns its sub-tasks, nested under the app entry rather than in a shared
             * list.
             */
            private List<TaskListEntity> taskList;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public List<TaskListEntity> getTaskList() {
                return taskList;
            }

            public void setTaskList(List<TaskListEntity> taskList) {
                this.taskList = taskList;
            }

            /**
             * One sub-task of a premium app. type: 3 install, 6 Facebook share, 7 Facebook like,
             * 8 survey; isFinished "Y" done, "P" pending, "N" open. Travels in a Bundle.
             */
            public static class TaskListEntity implements Parcelable {
                /**
                 * Every field below is mirrored one to one by the Parcel constructor and
                 * writeToParcel. Adding a field means adding it to both, at the same position.
                 */
                private int id;
                private int type;
                private int point;
                private int target;
                private String title;
                private String description;
                /**
                 * A one-letter status held as a String, so checks must compare with equals rather
                 * than ==.
                 */
                private String isFinished;
                private String is_supper;
                /**
                 * Only survey tasks need it; others may leave it null, and writeString and
                 * readString carry null through unchanged.
                 */
                private String surveyAddress;

                /**
                 * Leaves every int at 0 and every String null until the setters run.
                 */
                public TaskListEntity() {
                }

                /**
                 * Reads the ints, then the strings, in exactly the order writeToParcel wrote them.
                 * A Parcel holds no field names, so swapping two reads of the same type silently
                 * mixes values. A read of the wrong type garbles everything after it.
                 */
                protected TaskListEntity(Parcel in) {
                    id = in.readInt();
                    type = in.readInt();
                    point = in.readInt();
                    target = in.readInt();
                    title = in.readString();
                    description = in.readString();
                    isFinished = in.readString();
                    is_supper = in.readString();
                    surveyAddress = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(id);
                    dest.writeInt(type);
                    dest.writeInt(point);
                    dest.writeInt(target);
                    dest.writeString(title);
                    dest.writeString(description);
                    dest.writeString(isFinished);
                    dest.writeString(is_supper);
                    dest.writeString(surveyAddress);
                }

                @Override
                public int describeContents() {
                    // 0 because no field holds a file descriptor.
                    return 0;
                }

                /**
                 * The Parcelable contract requires this public static field; Bundles and Intents
                 * use it to rebuild entries.
                 */
                public static final Creator<TaskListEntity> CREATOR = new Creator<TaskListEntity>() {
                    @Override
                    public TaskListEntity createFromParcel(Parcel in) {
                        return new TaskListEntity(in);
                    }

                    @Override
                    public TaskListEntity[] newArray(int size) {
                        // Returns an array of nulls of the requested size, as the Parcelable
                        // contract expects.
                        return new TaskListEntity[size];
                    }
                };

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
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

                public String getIsFinished() {
                    return isFinished;
                }

                public void setIsFinished(String isFinished) {
                    this.isFinished = isFinished;
                }

                public String getIs_supper() {
                    return is_supper;
                }

                public void setIs_supper(String is_supper) {
                    this.is_supper = is_supper;
                }

                public String getSurveyAddress() {
                    return surveyAddress;
                }

                public void setSurveyAddress(String surveyAddress) {
                    this.surveyAddress = surveyAddress;
                }
            }
        }
    }
}
