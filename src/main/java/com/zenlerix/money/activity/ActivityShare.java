/*
 * Shows the share tasks from the cached task list with the user's invite code and a reward notice.
 * loadShareTasks hides the header, shows the progress bar and, on a worker thread, keeps only
 * SHARE tasks, reads the user's invite code and exchange rate, then sends -1 with the filtered
 * tasks or -2 on any failure. handleMessage runs on the main thread: -1 swaps the tasks into the
 * adapter and fills the texts, and -2 flags the task list and shows an error toast. Tapping the
 * header reloads. Tapping a row opens its URL or an app invite dialog.
 */
package com.zenlerix.money.activity;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.FileUtil;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityShare extends BaseActivity implements Handler.Callback, View.OnLongClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener {
    private Handler handler;

    private ProgressBar progressBar;

    private String inviteCode;
    private LayoutInflater inflater;
    private TextView inviteCodeView;

    /**
     * Stays null until the first -1 message and is then replaced whole, on the main thread only.
     * Keys run 0..n-1 in list order, so a list position can be used as the key.
     */
    private SparseArray<BeanTask.DataEntity> taskEntities;
    private ShareAdapter shareAdapter;

    /**
     * These, and inviteCode, are written by the loader thread before -1 is sent and are read in
     * handleMessage when -1 arrives.
     */
    private Integer pointValue;
    private Integer exchangeRate;
    private View headerView;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is bound to the main looper, so the worker's results are handled on the UI
        // thread.
        handler = new Handler(getMainLooper(), this);

        setContentView(R.layout.activity_share);

        findViewById(R.id.view_root).setOnTouchListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_header);
        progressBar.setVisibility(View.VISIBLE);
        headerView = findViewById(R.id.floating_action_bar_header);
        headerView.setOnClickListener(this);

        inviteCodeView = (TextView) findViewById(R.id.text_share_invite_code);
        // The text is selectable so the invite code can be copied. A long click also sets the
        // refresh flags in onLongClick.
        inviteCodeView.setTextIsSelectable(true);
        inviteCodeView.setOnLongClickListener(this);

        ListView list = (ListView) findViewById(R.id.list_share);
        list.setOnItemClickListener(this);
        list.setDivider(null);

        inflater = LayoutInflater.from(this);
        // The adapter exists before loadShareTasks runs, so a -1 message can always notify it.
        list.setAdapter(shareAdapter = new ShareAdapter());
        list.setOnItemClickListener(this);

        loadShareTasks();
    }

    @Override
    public boolean onLongClick(View v) {
        // Flags details, friends and user data for reload. Returning false leaves the long click
        // unconsumed, so the text view still does its own handling.
        PrefFlags.flags.put("PREF_DATA_DETAILS", true);
        PrefFlags.flags.put("PREF_DATA_FRIENDS", true);
        PrefFlags.flags.put("PREF_DATA_USER", true);
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch on the root view moves focus onto that view. Returning false lets the touch go
        // on to the views under it.
        view.requestFocus();
        return false;
    }

    private void loadShareTasks() {
        // The header stays hidden until handleMessage runs, so a second tap cannot start a
        // parallel load.
        headerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    BeanTask beanTask = (BeanTask) MyApplication.getCachedData("PREF_DATA_TASK_LIST");
                    if (beanTask == null) {
                        handler.sendEmptyMessage(-2);
                        return;
                    }
                    List<BeanTask.DataEntity> shareTasks = beanTask.getData();

                    // Built here and handed to the main thread with -1, which swaps it in.
                    SparseArray<BeanTask.DataEntity> taskEntities = new SparseArray<BeanTask.DataEntity>();
                    int index = 0;
                    for (BeanTask.DataEntity entity : shareTasks) {
                        // The key grows only on matches. For tasks A (SHARE), B (other) and C
                        // (SHARE), the result is 0→A and 1→C.
                        if ("SHARE".equals(entity.getTaskType())) {
                            taskEntities.put(index++, entity);
                        }
                    }
                    // No share tasks is handled like a failed load: -2 marks the list for refresh,
                    // which the header reloads.
                    if (taskEntities.size() == 0) {
                        handler.sendEmptyMessage(-2);
                        return;
                    }

                    BeanTask.DataEntity dataEntity = taskEntities.get(0);
                    int totalPoint = dataEntity.getTotalPoint();
                    int initPoint = dataEntity.getInitPoint();
                    // A total point of 0 means the first share task's initial points are used. For
                    // example, total 0 and initial 50 give 50.
                    pointValue = totalPoint != 0 ? totalPoint : initPoint;

                    BeanUser beanUser = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                    // With no user data the load has failed, as with no share tasks.
                    if (beanUser == null || beanUser.getData() == null) {
                        handler.sendEmptyMessage(-2);
                        return;
                    }
                    BeanUser.DataEntity userData = beanUser.getData();
                    inviteCode = userData.getInvitationCode();
                    exchangeRate = userData.getExchangeRate();

                    // The user fields are set before this send, so they are ready when -1 is
                    // handled.
                    handler.obtainMessage(-1, taskEntities).sendToTarget();
                } catch (Exception e) {
                    handler.sendEmptyMessage(-2);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private final class ShareAdapter extends BaseAdapter {
        @Override
        public final long getItemId(int index) {
            return 0;
        }

        @Override
        public final int getCount() {
            // Zero until the first successful load, so the list stays empty and getView is not
            // called with a null array.
            return (taskEntities != null) ? taskEntities.size() : 0;
        }

        @Override
        public final Object getItem(int index) {
            return null;
        }

        @Override
        public final View getView(int index, View view, ViewGroup parent) {
            // This works because the keys are dense and start at 0.
            BeanTask.DataEntity entity = taskEntities.get(index);

            if (view == null) {
                // A recycled row is reused and only its logo and name are rebound.
                view = inflater.inflate(R.layout.item_share, parent, false);
            }

            ImageView logo = (ImageView) view.findViewById(R.id.image_share_logo);
            ImageLoader.getInstance().displayImage(entity.getLogo(), logo);

            ((TextView) view.findViewById(R.id.text_item_share)).setText(entity.getName());
            return view;
        }
    }

    @Override
    protected final void setHeaderLeft(TextView textView) {
        textView.setText(R.string.share_4making_friends);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.floating_action_bar_header:
                PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
                loadShareTasks();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() != R.id.list_share) {
            return;
        }

        // No header views are added to the list, so the position equals the key in taskEntities.
        BeanTask.DataEntity entity = taskEntities.get(position);
        String linkUrl = entity.getUrl();

        String name = entity.getName();
        if (StringUtil.isEmpty(name)) {
            return;
        }

        Uri linkUri;
        switch (name) {
            case "Facebook":
                String imageSrc = entity.getPrmIcon();
                String includeDescribe = entity.getPrmDescribe();
                // If either the invite icon or the description is empty, the Facebook task acts
                // like any other task: it opens its URL, or shows a toast when there is none.
                if (StringUtil.isEmpty(imageSrc) || StringUtil.isEmpty(includeDescribe)) {
                    if (!StringUtil.isEmpty(linkUrl)) {
                        linkUri = Uri.parse(linkUrl);
                        FileUtil.openUri(linkUri, this);
                    } else {
                        ToastUtil.showToast("network error");
                    }
                    return;
                } else {
                    // When the invite dialog cannot be shown, the tap has no effect. The icon goes
                    // into builder.a and the description into builder.b.
                    if (AppInviteDialog.canShow()) {
                        AppInviteContent.Builder builder = new AppInviteContent.Builder();
                        builder.a = imageSrc;
                        builder.b = includeDescribe;
                        AppInviteDialog.show(this, new AppInviteContent(builder, (byte) 0));
                    }
                }
                break;
            default:
                if (!StringUtil.isEmpty(linkUrl)) {
                    linkUri = Uri.parse(linkUrl);
                    FileUtil.openUri(linkUri, this);
                } else {
                    ToastUtil.showToast("network error");
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Both outcomes end the loading state: the header comes back so the user can tap it to
        // reload.
        headerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        switch (message.what) {
            case -1:
                taskEntities = (SparseArray<BeanTask.DataEntity>) message.obj;
                shareAdapter.notifyDataSetChanged();
                inviteCodeView.setText(inviteCode);

                // The division is done in double. With 50 points and a rate of 100, the notice
                // gets "0.50", not 0.
                String notice = getString(R.string.share_invite_notice,
                        String.format("%.2f", pointValue.doubleValue() / exchangeRate));
                TextView rewardView = (TextView) findViewById(R.id.text_share_invite_notice);
                rewardView.setText(notice);
                break;
            case -2:
                // Mark the task list for refresh; the header shown above loads it again
                PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
                ToastUtil.showToast(getString(R.string.data_load_error));
                break;
        }
        return false;
    }
}
