/*
 * Mutable status record with public fields: a builder collecting failed task ids, two int flags
 * and two date strings. BeanTask.DataEntity creates one for each entry with an empty builder,
 * zeros and empty strings.
 */
package com.zenlerix.money.bean;

public class TaskStatus {
    public StringBuilder stringBuilderFaildsTaskIDs;
    public int isInstalled;
    public int isRun;
    public String dateInstall;
    public String dateLastRun;

    public TaskStatus(StringBuilder stringBuilderFaildsTaskIDs, int isInstalled, int isRun, String dateInstall, String dateLastRun) {
        this.stringBuilderFaildsTaskIDs = stringBuilderFaildsTaskIDs;
        this.isInstalled = isInstalled;
        this.isRun = isRun;
        this.dateInstall = dateInstall;
        this.dateLastRun = dateLastRun;
    }

    /**
     * Leaves every field at its default, so the builder and both date strings are null until
     * assigned.
     */
    public TaskStatus() {
    }

    @Override
    public String toString() {
        return "TaskStatus{" +
                "stringBuilderFaildsTaskIDs=" + stringBuilderFaildsTaskIDs +
                ", isInstalled=" + isInstalled +
                ", isRun=" + isRun +
                ", dateInstall='" + dateInstall + '\'' +
                ", dateLastRun='" + dateLastRun + '\'' +
                '}';
    }
}
