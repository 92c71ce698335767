/*
 * Stores and queries one row per task in the tasks table that TaskDbHelper creates. insertTask
 * writes a task's id, package and status fields, while hasTask and isTaskInstalled count rows that
 * match an id. TaskHelper reads the same table by package name through the public dbHelper field.
 */
package com.zenlerix.money.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlerix.money.bean.BeanTask;

public final class TaskDao {


    public final TaskDbHelper dbHelper;

    public TaskDao(Context context) {
        dbHelper = new TaskDbHelper(context);
    }


    public final void insertTask(BeanTask.DataEntity task) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The row's key comes from the first entry in the task's list, so the list must hold at
        // least one entry. task_id is the primary key, so SQLiteDatabase.insert on an existing id
        // returns -1 and leaves the old row as it was.
        values.put("task_id", task.getTaskList().get(0).getId());
        values.put("package_name", task.getPackageName());
        values.put("is_installed", task.taskStatus.isInstalled);
        values.put("is_run", task.taskStatus.isRun);
        values.put("install_date", task.taskStatus.dateInstall);
        values.put("last_run_date", task.taskStatus.dateLastRun);
        database.insert("tasks", null, values);
    }

    public final boolean hasTask(int taskId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select task_id from tasks where task_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(taskId)});
        // Any matching row counts, and because task_id is the primary key the count is only ever 0
        // or 1.
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * True when a row of this task_id records its app as installed (is_installed 2).
     */
    public final boolean isTaskInstalled(int taskId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select task_id from tasks where task_id=? and is_installed=2", new String[]{String.valueOf(taskId)});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

}
