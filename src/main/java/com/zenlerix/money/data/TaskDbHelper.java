/*
 * Creates and versions the single tasks table in the powercash.db database. Rows are keyed by
 * task_id, and dates are held as text.
 */
package com.zenlerix.money.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TaskDbHelper extends SQLiteOpenHelper {


    private static final String CREATE_SQL = "create table tasks(task_id integer primary key, package_name text, is_installed integer, is_run integer, install_date text, last_run_date text);";
    private static final String DROP_SQL = "DROP TABLE tasks";

    public TaskDbHelper(Context context) {
        super(context, "powercash.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so every stored task row is
        // lost on upgrade.
        db.execSQL(DROP_SQL);
        onCreate(db);
    }
}
