/*
 * Shows the details of one cached task and drives its single bottom action. onCreate binds the
 * views and hides every mark, then a worker thread parses the task from preferences and reads the
 * cached user, posting -1 or -2 to a main-looper handler; handleMessage(-1) fills in the name,
 * points, marks, description and button label. onResume recomputes install state and the label
 * when returning to the screen. The bottom button opens the task URL for SHARE tasks once the
 * invitation code has been copied, and otherwise starts ServiceTaskCheck and either launches the
 * installed app or opens a web view. After an action the activity stores itself in the app data
 * cache under "activity_task_detail", and onDestroy removes that entry.
 */
package com.zenlerix.money.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.FileUtil;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.service.ServiceTaskCheck;

import java.util.UUID;

public class ActivityTaskDetail extends BaseActivity implements Handler.Callback {

    /**
     * Written by the loader thread and read on the main thread; it stays null until parsing
     * succeeds, which is why onResume and onClick check it.
     */
    BeanTask.DataEntity task;
    private TextView taskNameText;
    private TextView taskDescText;
    private ImageView taskImage;
    private TextView initPointText;
    private TextView hotPointText;
    private TextView mark1Text;
    private TextView mark2Text;
    private TextView mark3Text;
    private View invitationView;
    private TextView descriptionText;
    Handler handler;

    private TextView bottomButton;
    /**
     * Set only by refreshInstallState; it picks both the button label and which branch the bottom
     * button takes for non-SHARE tasks.
     */
    private boolean isAppInstalled;

    /**
     * Copied from the cached user; a SHARE click compares it against the clipboard text.
     */
    String invitationCode;
    int exchangeRate;

    ClipboardManager clipboardManager;
    /**
     * A fresh value is made on each long press of the invitation code, together with
     * clipboardManager, so copyToken is never null while clipboardManager is set.
     */
    UUID copyToken;
    /**
     * Holds the token that last opened the share URL, so each long press allows one open; a second
     * click without a new long press is refused.
     */
    private UUID lastCopyToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_detail);

        taskImage = (ImageView) findViewById(R.id.taskImg);
        taskNameText = (TextView) findViewById(R.id.taskName);
        taskDescText = (TextView) findViewById(R.id.taskDesc);

        descriptionText = (TextView) findViewById(R.id.text_task_detial_description);
        initPointText = (TextView) findViewById(R.id.text_task_list_item_init_point);
        hotPointText = (TextView) findViewById(R.id.text_task_list_item_hot_point);

        mark1Text = (TextView) findViewById(R.id.text_item_task_list_mark1);
        // Both the list-item and detail variants of the three marks start hidden; the -1 handler
        // shows only the ones that apply to this task.
        mark1Text.setVisibility(View.GONE);
        mark2Text = (TextView) findViewById(R.id.text_item_task_detail_mark2);
        mark2Text.setVisibility(View.GONE);
        mark3Text = (TextView) findViewById(R.id.text_item_task_detail_mark3);
        mark3Text.setVisibility(View.GONE);
        findViewById(R.id.text_item_task_detail_mark1).setVisibility(View.GONE);
        findViewById(R.id.text_item_task_list_mark2).setVisibility(View.GONE);
        findViewById(R.id.text_item_task_list_mark3).setVisibility(View.GONE);

        bottomButton = (TextView) findViewById(R.id.text_item_button_bottom);
        bottomButton.setOnClickListener(this);

        invitationView = findViewById(R.id.view_invitation);
        invitationView.setVisibility(View.GONE);

        // Bound to the main looper so the loader thread's -1/-2 messages run handleMessage on the
        // UI thread, where views may be touched.
        handler = new Handler(getMainLooper(), this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // reading from cache
                    String taskEntityJSON = MyApplication.preferences.getString("PREF_DATA_BEAN_TASK_DATA_ENTITY", "");
                    // Any JSON format error throws and is caught below as -2; a null result also
                    // leads to -2 through the check further down.
                    task = com.alibaba.fastjson.JSON.parseObject(taskEntityJSON, BeanTask.DataEntity.class);

                    if(task != null){
                        // Computing install state here, before -1 is posted, lets the -1 handler's
                        // updateButtonText pick the right label.
                        refreshInstallState();
                    }

                    //reading user
                    BeanUser user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");

                    if (task != null && user != null && user.getData() != null) {
                        BeanUser.DataEntity data = user.getData();
                        invitationCode = data.getInvitationCode();
                        exchangeRate = data.getExchangeRate();

                        // Sent only when both a task and a user are cached; without either the
                        // connection error is shown instead.
                        handler.sendEmptyMessage(-1);
                    } else {
                        handler.sendEmptyMessage(-2);
                    }

                } catch (Exception e) {
                    // Any exception in parsing or lookup ends here as a connection-error toast.
                    handler.sendEmptyMessage(-2);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A non-SHARE task with an empty taskList counts as not installed. SHARE tasks never change
     * isAppInstalled.
     */
    final void refreshInstallState() {
        switch (task.getTaskType()) {
            case "SHARE":
                break;
            default:
                // Only the first subtask is checked; for example, a list whose first id is
                // installed gives true even if later ones are not.
                isAppInstalled = task.getTaskList().size() > 0 && MyApplication.dataManager.isTaskInstalled(task.getTaskList().get(0).getId());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first start this usually runs before the loader has finished, so task is null and the
        // -1 handler sets the label instead; on later resumes, such as returning from a download,
        // it can switch "download" to "start".
        if (task != null) {
            refreshInstallState();

            updateButtonText();
        }
    }

    private void updateButtonText() {
        switch (task.getTaskType()) {
            case "SHARE":
                bottomButton.setText(R.string.task_detail_button_share);
                break;
            default:
                if (isAppInstalled) {
                    bottomButton.setText(R.string.task_detail_button_start);
                } else {
                    bottomButton.setText(R.string.task_detail_button_download);
                }
                break;
        }
    }

    @Override
    protected final void setHeaderLeft(TextView textView) {
        textView.setText(R.string.detail);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -2: // loading failed
                ToastUtil.showToastForced(getString(R.string.notice_connection_error));
                break;
            case -1: { // data loaded
                // -1 is sent only when the loader found a task, so task is set here.
                ImageLoader.getInstance().displayImage(task.getLogo(), taskImage);

                taskNameText.setText(task.getName());
                taskDescText.setVisibility(View.GONE);

                {
                    BeanTask.DataEntity data = task;

                    if (data != null) {
                        int initPoint = data.getInitPoint();
                        int totalPoint = data.getTotalPoint();

                        // With subtasks, both labels show the first subtask's point; totalPoint
                        // only decides the struck-through style and whether the hot label shows.
                        // Without subtasks, initPoint 50 and totalPoint 80 give a grey,
                        // struck-through "50" with "80" beside it, while totalPoint 0 gives a
                        // plain "50" and hides the hot label.
                        if (data.getTaskList().size() > 0) {
                            if (totalPoint > 0) {
                                initPointText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                                initPointText.setTextColor(getResources().getColor(R.color.task_list_point_inactive));
                                initPointText.setText(data.getTaskList().get(0).getPoint() + "");
                                initPointText.setPaintFlags(initPointText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                hotPointText.setText(data.getTaskList().get(0).getPoint() + "");
                            } else {
                                initPointText.setText(data.getTaskList().get(0).getPoint() + "");
                                hotPointText.setVisibility(View.GONE);
                            }
                        } else {
                            if (totalPoint > 0) {
                                initPointText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                                initPointText.setTextColor(getResources().getColor(R.color.task_list_point_inactive));
                                initPointText.setText(String.valueOf(initPoint));
                                initPointText.setPaintFlags(initPointText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                hotPointText.setText(String.valueOf(totalPoint));
                            } else {
                                initPointText.setText(String.valueOf(initPoint));
                                hotPointText.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                //mark1
                {
                    BeanTask.DataEntity data = task;
                    // The first mark is always shown; only its text depends on whether the task is
                    // SHARE.
                    mark1Text.setVisibility(View.VISIBLE);
                    switch (data.getTaskType()) {
                        case "SHARE":
                            mark1Text.setText(R.string.task_mark_share);
                            break;
                        default:
                            mark1Text.setText(R.string.task_mark_free);
                            break;
                    }
                }

                //mark3
                {
                    String timeTo = task.getTimeTo();

                    // The string "0" means no end time; any other value is passed into the
                    // end-time format string.
                    if (!("0".equals(timeTo))) {
                        mark3Text.setVisibility(View.VISIBLE);
                        mark3Text.setText(getString(R.string.task_detail_mark_endtime, timeTo));
                    }
                }

                //mark2
                {
                    String prmType = task.getPrmType();
                    // Only prmType "HOT" shows the second mark; its text comes from the layout,
                    // and empty or other types leave it hidden.
                    if (!StringUtil.isEmpty(prmType)) {
                        switch (prmType) {
                            case "HOT":
                                mark2Text.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }

                }
                switch (task.getTaskType()) {
                    case "SHARE": {
                        // The array's lines are joined with newlines and used as one format
                        // string; a prize rate of 0.25 becomes "25.0" and is substituted as a
                        // string argument.
                        String[] descArray = getResources().getStringArray(R.array.string_array_task_detail_share_des);
                        StringBuilder descSB = new StringBuilder();
                        for (String s : descArray) {
                            descSB.append(s).append("\n");
                        }
                        descriptionText.setText(String.format(descSB.toString(), task.getApprenticePrizeRate() * 100.0 + ""));
                        invitationView.setVisibility(View.VISIBLE);
                        TextView inviteCodeText = (TextView) findViewById(R.id.text_share_invite_code);
                        inviteCodeText.setVisibility(View.VISIBLE);
                        inviteCodeText.setText(invitationCode + "");
                        // Making the code selectable and returning false from the long-press
                        // listener lets the normal selection and copy handling still run after the
                        // token is recorded.
                        inviteCodeText.setTextIsSelectable(true);
                        inviteCodeText.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                clipboardManager = (ClipboardManager) ActivityTaskDetail.this.getSystemService(CLIPBOARD_SERVICE);
                                copyToken = UUID.randomUUID();
                                return false;
                            }
                        });
                        break;
                    }
                    default:
                        // Non-SHARE tasks take their description from the first subtask; with
                        // none, the layout's text stays.
                        if (task.getTaskList().size() > 0) {
                            descriptionText.setText(task.getTaskList().get(0).getTaskDescription());
                        }
                        break;
                }

                // Runs here because onResume may have come before the task was loaded.
                updateButtonText();

                break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.header_back: {
                // An earlier detail screen stored in the cache by an action click is finished as
                // well. A "from_snackbar" value of "Y" opens the task list before this screen
                // closes.
                if (MyApplication.getDataCache().get("activity_task_detail") != null) {
                    ((ActivityTaskDetail) MyApplication.getDataCache().get("activity_task_detail")).finish();
                    MyApplication.getDataCache().remove("activity_task_detail");
                }
                if (MyApplication.preferences.getString("from_snackbar", null) != null) {
                    if ("Y".equals(MyApplication.preferences.getString("from_snackbar", null))) {
                        startActivity(new Intent(this, ActivityTask.class));
                    }
                }
                finish();
                break;
            }
            case R.id.text_item_button_bottom: {
                // Until the loader has set a task there is nothing to start or share.
                if (task == null) {
                    break;
                }
                switch (task.getTaskType()) {
                    case "SHARE":
                        // All three checks must pass: the clipboard holds a clip, its text equals
                        // invitationCode, and the current long-press token has not been used yet.
                        // For example, long press (token A), copy, then click opens the URL and
                        // stores A; clicking again without a new long press reaches the toast
                        // below.
                        if (clipboardManager != null && clipboardManager.getPrimaryClip() != null) {
                            String str = clipboardManager.getText().toString();
                            if ((!copyToken.equals(lastCopyToken)) && invitationCode.equals(str)) {
                                lastCopyToken = copyToken;

                                String download = task.getUrl();//1链接地址的打开
                                if (!StringUtil.isEmpty(download)) {
                                    Uri uri = Uri.parse(download);
                                    FileUtil.openUri(uri, this);
                                    // Stores this screen so a back press in a later detail screen
                                    // finishes it too.
                                    MyApplication.getDataCache().put("activity_task_detail", this);
                                } else {
                                    ToastUtil.showToast("network error");
                                }
                                break;
                            }
                        }
                        // Reached whenever any of the clipboard checks fails, including when the
                        // code was never long-pressed.
                        ToastUtil.showToastForced("Copy Your Invitation Code First!");
                        break;
                    default: {
                        // The check service is started for both branches before leaving for the
                        // app or the download page.
                        startService(new Intent(this, ServiceTaskCheck.class));
                        if (isAppInstalled) {
                            // Launching clears "from_snackbar", sets "KEY_check_run_start" to "Y",
                            // and returns RESULT_OK with the starting intent to the caller.
                            MyApplication.preferences.edit().remove("from_snackbar").commit();
                            TaskHelper.launchApp(this, task.getPackageName());
                            MyApplication.preferences.edit().putString("KEY_check_run_start", "Y").commit();
                            setResult(RESULT_OK, getIntent());
                        } else {
                            // If the app is not installed, the task URL is opened in
                            // ActivityWebView under the "web_url" extra.
                            Intent intent = new Intent(this, ActivityWebView.class);
                            intent.putExtra("web_url", task.getUrl());
                            startActivity(intent);
                        }
                        MyApplication.getDataCache().put("activity_task_detail", this);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen is no longer kept for a later back press to finish.
        if (MyApplication.getDataCache().get("activity_task_detail") == this) {
            MyApplication.getDataCache().remove("activity_task_detail");
        }
    }
}
