/*
 * Lists premium tasks from cached data in a RecyclerView whose SuperTaskAdapter gets this activity
 * and its main-looper handler. onCreate sets up the list and calls loadData when a network is
 * connected, and finishes otherwise. loadData shows the progress header and reads the cached
 * Facebook interactions and super-task bean on a worker thread, then stores appList and posts -9
 * or -2. handleMessage always swaps back to the reload bar. On -9 it binds the Facebook header,
 * shows an earned dialog for the app named by "from_channel", and refreshes the adapter; -6 and -7
 * open a task's survey address, and -2 shows a toast. Tapping the reload bar repeats loadData.
 */
package com.zenlerix.money.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanFacebookInteraction;
import com.zenlerix.money.bean.BeanSuperTask;
import com.zenlerix.money.data.FileUtil;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.dialog.TaskCompleteDialog;
import com.zenlerix.money.engine.UtilHttp;
import com.zenlerix.money.supertask.SuperTaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskSuper extends BaseActivity implements Handler.Callback {
    /**
     * Public, and written on the loader thread before -9 is posted; the -9 handler then reads it
     * on the main thread.
     */
    public List<BeanSuperTask.DataEntity.AppListEntity> appList;
    private View progressHeader;
    private View floatingBarHeader;

    /**
     * Only replaced when the cache has data, so a reload with an empty cache keeps the previous
     * list.
     */
    private List<BeanFacebookInteraction.DataEntity> facebookInteractions;

    private Handler handler;
    private SuperTaskAdapter adapter;
    private View facebookHeader;
    private ArrayList<BeanSuperTask.DataEntity.AppListEntity.TaskListEntity> taskList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper(), this);
        setContentView(R.layout.activity_task_super);
        facebookHeader = findViewById(R.id.facebook_header_include);
        RecyclerView superTaskRecyler = (RecyclerView) findViewById(R.id.recyler_task_super);
        superTaskRecyler.setLayoutManager(new LinearLayoutManager(this));
        superTaskRecyler.setHasFixedSize(true);
        adapter = new SuperTaskAdapter(this, handler, getResources());
        superTaskRecyler.setAdapter(adapter);
        floatingBarHeader = findViewById(R.id.floating_action_bar_header);
        progressHeader = findViewById(R.id.progress_header);
        // Starts with the reload bar showing; loadData immediately swaps it for the progress
        // header.
        showContent();
        if (UtilHttp.isNetworkConnected(this)) {
            loadData();
        } else {
            ToastUtil.showToastForced("no available network");
            // Without a network the screen closes at once, and no data load is started.
            finish();
        }
        taskList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //弹出积分
        String cash = MyApplication.preferences.getString("earn_money", null);
        // The amount is removed after showing, so the dialog appears only on the first resume
        // after "earn_money" is written.
        if (cash != null && !"".equals(cash)) {
            showEarnedDialog(cash);
            MyApplication.preferences.edit().remove("earn_money").commit();
        }


    }

    private void showEarnedDialog(final String cash) {
        TaskCompleteDialog dialog = new TaskCompleteDialog(this);
        ((TextView) dialog.findViewById(R.id.earned_cash)).setText(cash);
        dialog.show();
    }

    @Override
    protected final void setHeaderLeft(TextView textView) {
        textView.setText("Prenium");
    }

    /**
     * Each call spawns its own thread; the progress header stays visible until handleMessage calls
     * showContent.
     */
    private void loadData() {
        floatingBarHeader.setVisibility(View.GONE);
        progressHeader.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {

                BeanFacebookInteraction beanFacebookInteractions = (BeanFacebookInteraction) MyApplication.getCachedData("PREF_DATA_FB_INTERACTION");
                if (beanFacebookInteractions != null && beanFacebookInteractions.getData() != null) {
                    facebookInteractions = beanFacebookInteractions.getData();
                }


                Log.i(getPackageName(),"==================activitytasksuper:loadingdata:ActivityTaskSuper.class.getSimpleName"+ActivityTaskSuper.class.getSimpleName());

                BeanSuperTask beanSuperTask = (BeanSuperTask) MyApplication.getCachedData("PREF_DATA_SUPER_TASK");
                Log.i(getPackageName(),"==================activitytasksuper:loadingdata:beanSuperTask"+beanSuperTask);

                // Success needs a bean, its data, and the success response code; a missing appList
                // also counts as failure and posts -2.
                if (beanSuperTask != null && beanSuperTask.getData() != null && beanSuperTask.getCode() == UtilHttp.CODE_RESPONSE_SUCCESS) {
                    appList = beanSuperTask.getData().getAppList();
                    if (appList != null) {
                        handler.sendEmptyMessage(-9);
                    } else {
                        handler.sendEmptyMessage(-2);
                    }
                } else {
                    handler.sendEmptyMessage(-2);
                }
            }
        }).start();
    }

    private void showContent() {
        floatingBarHeader.setVisibility(View.VISIBLE);
        progressHeader.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_back: {
                // Only when "from_snackbar" exists is the cached main activity finished; a value
                // of "Y" also clears the flag and starts a fresh ActivityMain before this screen
                // closes.
                if (MyApplication.preferences.getString("from_snackbar", null) != null) {
                    if (MyApplication.getDataCache().get("activity_main") != null) {
                        ActivityMain activityMain = (ActivityMain) MyApplication.getDataCache().get("activity_main");
                        activityMain.finish();
                    }
                    if ("Y".equals(MyApplication.preferences.getString("from_snackbar", null))) {
                        MyApplication.preferences.edit().remove("from_snackbar").commit();
                        startActivity(new Intent(this, ActivityMain.class));
                    }
                }

                finish();
                break;
            }
            case R.id.floating_action_bar_header: {
                PrefFlags.flags.put("PREF_DATA_SUPER_TASK", true);
                loadData();
                break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Called for every message, so the progress header ends after success, error, or link
        // messages alike.
        showContent();
        switch (msg.what) {
            case -9: { // data loaded
                if (facebookInteractions != null && facebookInteractions.size() > 0) {
                    for (int i = 0; i < facebookInteractions.size(); i++) {
                        // Each interaction with action_type 1 binds the same header views, so the
                        // last such entry decides what is shown.
                        if (1 == facebookInteractions.get(i).getAction_type()) { //show header;
                            TextView headerDesc = (TextView) findViewById(R.id.fb_header_desc);
                            ImageView headerIcon = (ImageView) findViewById(R.id.fb_header_icon);
                            TaskHelper.bindInteraction(facebookInteractions.get(i), facebookHeader, headerDesc, headerIcon, this, "key_fb_header_super_show_date");
                        }
                    }
                }

                //根据来源包名匹配积分信息
                String appPackage = MyApplication.preferences.getString("from_channel", null);
                // For each app whose package matches "from_channel", the dialog shows the point of
                // its last type-6 subtask, or 0 if there is none. Subtasks of types [1, 6, 6] with
                // points [5, 10, 20] show "20".
                if (appList != null && appList.size() > 0) {
                    for (int i = 0; i < appList.size(); i++) {
                        if (appList.get(i).getPackageName().equals(appPackage)) {
                            List<BeanSuperTask.DataEntity.AppListEntity.TaskListEntity> taskList = appList.get(i).getTaskList();
                            int point = 0;
                            for (int j = 0; j < taskList.size(); j++) {
                                if (taskList.get(j).getType() == 6) {
                                    point = taskList.get(j).getPoint();
                                }
                            }
                            showEarnedDialog(String.valueOf(point));
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                break;
            }
            // The task arrives as a parcel under "URL_FACEBOOK_LIKE"; if it is missing, nothing
            // happens, and an empty survey address shows a toast instead of opening.
            case -6: {
                if (msg.getData() != null) {
                    BeanSuperTask.DataEntity.AppListEntity.TaskListEntity task = msg.getData().getParcelable("URL_FACEBOOK_LIKE");
                    if (task != null) {
                        String download = task.getSurveyAddress();
                        if (!StringUtil.isEmpty(download)) {
                            Uri uri = Uri.parse(download);
                            FileUtil.openUri(uri, this);
                        } else {
                            ToastUtil.showToastForced("url parse error");
                        }
                    }
                }
                break;
            }

            // Works like -6, but reads the parcel under "URL_FACEBOOK_SHARE".
            case -7: {
                if (msg.getData() != null) {
                    BeanSuperTask.DataEntity.AppListEntity.TaskListEntity task = msg.getData().getParcelable("URL_FACEBOOK_SHARE");
                    if (task != null) {
                        String download = task.getSurveyAddress();
                        if (!StringUtil.isEmpty(download)) {
                            Uri uri = Uri.parse(download);
                            FileUtil.openUri(uri, this);
                        } else {
                            ToastUtil.showToastForced("url parse error");
                        }
                    }
                }
                break;
            }
            case -2: {
                ToastUtil.showToastForced("data loaded error,refreshing...");
                break;
            }
        }
        return false;
    }
}
