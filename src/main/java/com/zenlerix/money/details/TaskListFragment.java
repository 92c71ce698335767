/*
 * Shows one tab's task rows in a list and reacts to taps according to each row's task type.
 * Creating the fragment reads the cached user and base params on a worker thread and then posts
 * message_loadList, which makes the adapter reload. The adapter pulls rows from the host
 * activity's TaskDataSource on every getCount, and taps index into that freshly loaded
 * SparseArray. A tap records selectedTask, which handleMessage reads later. For a direct-jump
 * task, handleMessage checks the installed launcher apps and starts a complete or fail report, and
 * those reports post their result back to handleMessage.
 */
package com.zenlerix.money.details;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.activity.ActivityTask;
import com.zenlerix.money.activity.ActivityTaskDetail;
import com.zenlerix.money.bean.BeanFacebookInteraction;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.service.ServiceTaskCheck;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The fragment is its own Handler callback, so every message its worker threads post is handled in
 * handleMessage on the main thread.
 */
public final class TaskListFragment extends Fragment implements Handler.Callback, AdapterView.OnItemClickListener {

    /**
     * These are the message codes handleMessage switches on; the task runnables post the same
     * constants, so each value must stay distinct.
     */
    public static final int message_loadList = -1;
    public static final int message_connection_error = -2;
    public static final int message_success = 1;
    public static final int message_fail = 2;
    public static final int message_direct_jump = 8;

    /**
     * The host activity must implement this, as onAttach checks. The adapter calls loadTasks on
     * each getCount to get this tab's rows, keyed by list position.
     */
    public interface TaskDataSource {
        SparseArray<BeanTask.DataEntity> loadTasks(String tabType);
    }

    private View rootView;
    private String tabType;
    private TaskDataSource listener;
    /**
     * This is set on each item click and read later by handleMessage for the success and
     * direct-jump messages, so those messages always refer to the row tapped last.
     */
    private BeanTask.DataEntity selectedTask;
    private Handler handler;
    /**
     * Each getCount call replaces this list; onItemClick and getView then read it by position key.
     */
    private SparseArray<BeanTask.DataEntity> taskList;
    private TaskAdapter adapter;
    private LayoutInflater inflater;
    /**
     * These are filled from the application cache by the worker thread in onCreate. They are
     * package-visible so the task runnables can build their requests from them.
     */
    BeanUser user;
    ParamBase params;

    /**
     * This is loaded when the adapter is built; tabType is compared with tabNames[0] to tell the
     * first tab from the others.
     */
    private String[] tabNames;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TaskListFragment.
     */
    public static TaskListFragment newInstance(String param) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        // Stored under param1 and read back in onCreate as tabType.
        args.putString("param1", param);
        fragment.setArguments(args);
        return fragment;
    }

    public TaskListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments tabType stays null, and onItemClick and getView call equals on it,
            // so arguments must be set.
            tabType = getArguments().getString("param1");
        }

        // Bound to the main looper so that messages from worker threads run on the UI thread,
        // where views and the adapter may be touched.
        handler = new Handler(getActivity().getMainLooper(), this);
        // The cache is read off the main thread. On success the list is asked to reload; any
        // exception posts the connection-error message instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                    params = (ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE");

                    handler.sendEmptyMessage(message_loadList);
                } catch (Exception e) {
                    handler.sendEmptyMessage(message_connection_error);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task, container, false);
        // Kept for the adapter, which inflates a new view for each row with it.
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = (ListView) rootView.findViewById(R.id.list_fragment_task);
        // Building the adapter loads tabNames, and setting it lets the list's first getCount pull
        // the task list from the host.
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Looks up the tapped row by its position key in the SparseArray that the last getCount
        // loaded.
        selectedTask = taskList.get(position);
        switch (selectedTask.getTaskType()) {
            case "FB_HEADER":
                // Records today's date under the FB header key and opens the row's URL in a
                // viewer. It then replaces row 0 with a HEADER row that shows the credit text
                // formatted with the user's exchange rate, and refreshes the list.
                MyApplication.preferences.edit().putString("key_fb_header_normal_show_date", TaskHelper.today()).commit();
                Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedTask.getUrl()));
                getActivity().startActivity(fbIntent);
                BeanTask.DataEntity headerTask = new BeanTask.DataEntity();
                headerTask.setDescription(String.format(getResources().getString(R.string.task_credit_info),
                        user.getData().getExchangeRate()));
                headerTask.setTaskType("HEADER");
                // Overwrites key 0 of the current list only; the next getCount loads the list from
                // the data source again.
                taskList.put(0, headerTask);
                refreshList();
                break;
            case "SHARE":
                intent = new Intent(getActivity(), ActivityTaskDetail.class);
                MyApplication.saveData(selectedTask, "PREF_DATA_BEAN_TASK_DATA_ENTITY");
                // Started from the fragment with request code 4, while the first-tab NORMAL/DEEP
                // case starts from the activity with code 1, so the two results reach different
                // onActivityResult receivers.
                startActivityForResult(intent, 4);
                break;
            case "NORMAL":
            case "DEEP":
                // Only the first entry of the row's sub-task list is used: its type picks the flow
                // and its target is the check type passed to TaskHelper.
                BeanTask.DataEntity.TaskListEntity taskEntity = selectedTask.getTaskList().get(0);
                int taskType = taskEntity.getType();
                int checkType = taskEntity.getTarget();
                MyApplication.preferences.edit().putString("key_task_type", selectedTask.getTaskType()).commit();
                // On the first tab, the task is cached and its detail screen opened; on other tabs
                // the task is acted on directly.
                if (tabType.equals(tabNames[0])) {
                    //detailed page for unfinish tasks
                    intent = new Intent(getActivity(), ActivityTaskDetail.class);
                    MyApplication.saveData(selectedTask, "PREF_DATA_BEAN_TASK_DATA_ENTITY");
                    getActivity().startActivityForResult(intent, 1);
                } else {
                    // type 4: direct jump, checked right away
                    if (taskType == 4) {
                        // A direct jump goes on only while TaskHelper reports the task as not
                        // expired; the install check itself runs in handleMessage.
                        if (TaskHelper.isNotExpired(selectedTask.getPackageName(), checkType)) {
                            handler.sendEmptyMessage(message_direct_jump);
                        }
                    } else {
                        //start applications
                        TaskHelper.launchApp(getActivity(), selectedTask.getPackageName());

                        // type 5 only goes on while isExpiringToday holds
                        if (taskType != 5 || TaskHelper.isExpiringToday(selectedTask.getPackageName
                                (), checkType)) {
                            MyApplication.saveData(selectedTask, "PREF_DATA_BEAN_TASK_DATA_ENTITY");
                            MyApplication.preferences.edit().putString("KEY_check_run_start", "Y").commit();
                            intent = new Intent(getActivity(), ServiceTaskCheck.class);
                            getActivity().startService(intent);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message returns true, including unknown codes, so no message is passed on to
        // another handler.
        switch (msg.what) {
            case message_connection_error:
                ToastUtil.showToastForced(getString(R.string.notice_connection_error));
                break;
            case message_loadList:
                // Notifying the adapter makes the list call getCount, which reloads taskList from
                // the data source.
                adapter.notifyDataSetChanged();

                break;
            // Earned cash is the first sub-task's points divided by the user's exchange rate: 250
            // points at rate 100 gives 2.50. The value is shown through the host, so the host must
            // be an ActivityTask.
            case message_success:
                //show earned cash in ActivityTask
                double cash = ((double)selectedTask.getTaskList().get(0).getPoint() / user.getData().getExchangeRate());
                ((ActivityTask) getActivity()).showEarnedCash(String.format("%.2f", cash));

                // Marks the cached task list as stale before the adapter reloads.
                PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
                adapter.notifyDataSetChanged();
                break;
            case message_fail:
                Toast.makeText(getActivity(), getResources().getString(R.string.task_fail), Toast.LENGTH_LONG).show();
                adapter.notifyDataSetChanged();
                break;
            case message_direct_jump:
                // Direct jump: lists all launcher activities and looks for one whose package
                // matches the selected task's package.
                PackageManager packageManager = getActivity().getPackageManager();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                //check if app installed, if yes, success
                List<ResolveInfo> installedApps = packageManager.queryIntentActivities(mainIntent, 0);
                // Taken before the loop, so the complete and fail reports both use the first
                // sub-task's id.
                final int taskId = selectedTask.getTaskList().get(0).getId();
                boolean expired = true;
                // On the first matching package, completion is reported on a worker thread, and
                // the user, details and task-list data are flagged stale. The break stops the
                // search, so at most one report starts.
                for (int i = 0; i < installedApps.size(); i++) {
                    if (installedApps.get(i).activityInfo.packageName.equals(selectedTask.getPackageName())) {
                        final Handler callbackHandler = this.handler;
                        new Thread(new CompleteTaskRunnable(this, taskId, callbackHandler)).start();

                        PrefFlags.flags.put("PREF_DATA_USER", true);
                        PrefFlags.flags.put("PREF_DATA_DETAILS", true);
                        PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
                        expired = false;
                        break;
                    }
                }
                // No launcher activity matched the package, so the failure report is sent instead.
                if (expired) {
                    //the app is not installed, fail case
                    final Handler callbackHandler = this.handler;
                    new Thread(new FailTaskRunnable(this, taskId, callbackHandler)).start();
                }


                break;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time, with a ClassCastException, when the host does not
            // implement TaskDataSource.
            listener = (TaskDataSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; getCount calls the listener, so the list must not reload after this
        // point.
        listener = null;
    }

    /**
     * Rows come straight from taskList by position. getItem returns null and getItemId returns 0,
     * and each row type inflates its own new layout instead of reusing convertView.
     */
    private final class TaskAdapter extends BaseAdapter {

        public TaskAdapter() {
            // Loaded here because both getView and onItemClick compare tabType with the first tab
            // name.
            tabNames = getResources().getStringArray(R.array.string_array_task_tab);
        }

        @Override
        public int getCount() {
            // Reloads the rows from the host on every call, so each notifyDataSetChanged picks up
            // fresh data.
            taskList = listener.loadTasks(tabType);
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            BeanTask.DataEntity task = taskList.get(position);
            if (task == null) {
                return null;
            }
            String taskType = task.getTaskType();
            // Each known type inflates a new view; for an unknown type, convertView is returned
            // unchanged.
            switch (taskType) {
                case "HEADER":
                    view = inflater.inflate(R.layout.item_task_head, parent, false);
                    TextView headView = (TextView) view.findViewById(R.id.convertible_proportion);
                    headView.setText(task.getDescription());
                    break;
                case "FB_HEADER":
                    view = inflater.inflate(R.layout.facebook_header, parent, false);
                    TextView descView = (TextView) view.findViewById(R.id.fb_header_desc);
                    ImageView iconView = (ImageView) view.findViewById(R.id.fb_header_icon);
                    BeanFacebookInteraction.DataEntity bean = new BeanFacebookInteraction.DataEntity();
                    bean.setUrl(task.getUrl());
                    bean.setDescribe(task.getDescription());
                    // The row's name must hold an integer string, because it picks the style in
                    // setFacebookInteractionProperties, where 1 is like and 2 is hot.
                    bean.setType(Integer.valueOf(task.getName()));
                    setFacebookInteractionProperties(iconView, descView, view, bean);
                    break;
                case "SHARE":
                    view = inflater.inflate(R.layout.item_task_list, parent, false);
                    TextView initPoint = (TextView) view.findViewById(R.id.text_task_list_item_init_point);
                    TextView hotPoint = (TextView) view.findViewById(R.id.text_task_list_item_hot_point);
                    int newPoint = task.getTotalPoint();
                    int oldPoint = task.getInitPoint();
                    // A total point of 0 means there is no hot price, so only the initial point
                    // shows. Otherwise the total is shown and the initial point is drawn smaller,
                    // greyed and struck through; for example, init 100 with total 150 shows 150
                    // next to a struck-out 100.
                    if (newPoint == 0) {
                        initPoint.setText(String.valueOf(oldPoint));
                        hotPoint.setVisibility(View.GONE);
                    } else {
                        hotPoint.setText(String.valueOf(newPoint));
                        //set init point strike through
                        initPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        initPoint.setTextColor(getResources().getColor(R.color.task_list_point_inactive));
                        initPoint.setText(String.valueOf(oldPoint));
                        // Adds strike-through to the flags already set on the paint.
                        initPoint.setPaintFlags(initPoint.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    ImageView taskLogo = (ImageView) view.findViewById(R.id.taskImg);
                    ImageLoader.getInstance().displayImage(task.getLogo(), taskLogo);
                    TextView taskName = (TextView) view.findViewById(R.id.taskName);
                    taskName.setText(task.getName());
                    //the task has no description
                    if (StringUtil.isEmpty(task.getDescription())) {
                        view.findViewById(R.id.taskDesc).setVisibility(View.GONE);
                    } else {
                        TextView taskDesc = (TextView) view.findViewById(R.id.taskDesc);
                        taskDesc.setText(task.getDescription());
                    }
                    TextView mark1 = (TextView) view.findViewById(R.id.text_item_task_list_mark1);
                    mark1.setText(R.string.task_mark_share);

                    // Runs after the point views are set; for HOT rows the hot-point view is made
                    // visible again only when there is a total point value to show.
                    showHotMark(view, task);
                    break;
                case "NORMAL":
                case "DEEP":
                    view = inflater.inflate(R.layout.item_task_list, parent, false);
                    ImageView taskIcon = (ImageView) view.findViewById(R.id.taskImg);
                    ImageLoader.getInstance().displayImage(task.getLogo(), taskIcon);
                    // Runs before the point views are set up. showHotMark only ever makes views
                    // visible, and it skips a zero total, so the later GONE for a zero total still
                    // holds.
                    showHotMark(view, task);
                    TextView name = (TextView) view.findViewById(R.id.taskName);
                    name.setText(task.getName());
                    TextView desc = (TextView) view.findViewById(R.id.taskDesc);
                    String description;
                    // The first tab shows the row's own description; other tabs show the first
                    // sub-task's description.
                    if (tabType.equals(tabNames[0])) {
                        description = task.getDescription();
                    } else {
                        BeanTask.DataEntity.TaskListEntity taskEntity = task.getTaskList().get(0);
                        description = taskEntity.getTaskDescription();
                    }
                    desc.setText(description);

                    //show is_installed indicator
                    int taskId = task.getTaskList().get(0).getId();
                    // When the data manager records this sub-task id as installed, the mark text
                    // is replaced with the installed label.
                    boolean installed = MyApplication.dataManager.isTaskInstalled(taskId);
                    if (installed) {
                        TextView mark  = (TextView) view.findViewById(R.id.text_item_task_list_mark1);
                        mark.setText(getText(R.string.app_installed));
                    }

                    TextView initPointNormal = (TextView) view.findViewById(R.id.text_task_list_item_init_point);
                    TextView hotPointNormal = (TextView) view.findViewById(R.id.text_task_list_item_hot_point);
                    // Same point display as for SHARE rows; for example, total 0 with init 80
                    // shows only 80.
                    int newPointNormal = task.getTotalPoint();
                    int oldPointNormal = task.getInitPoint();
                    if (newPointNormal == 0) {
                        initPointNormal.setText(String.valueOf(oldPointNormal));
                        hotPointNormal.setVisibility(View.GONE);
                    } else {
                        hotPointNormal.setText(String.valueOf(newPointNormal));
                        initPointNormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        initPointNormal.setTextColor(getResources().getColor(R.color.task_list_point_inactive));
                        initPointNormal.setText(String.valueOf(oldPointNormal));
                        //set init point strike through
                        initPointNormal.setPaintFlags(initPointNormal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    break;
                default:
                    break;
            }
            return view;
        }

        private void showHotMark(View view, BeanTask.DataEntity task) {
            String prmType = task.getPrmType();
            // Only the HOT type shows the mark2 tag, and its hot-point view becomes visible only
            // for a nonzero total. An empty or any other type leaves the row unchanged.
            if (!StringUtil.isEmpty(prmType)) {
                switch (prmType) {
                    case "HOT":
                        TextView tag = (TextView) view.findViewById(R.id.text_item_task_list_mark2);
                        tag.setVisibility(View.VISIBLE);
                        //show hot point
                        TextView hotPoint = (TextView) view.findViewById(R.id.text_task_list_item_hot_point);
                        if (task.getTotalPoint() != 0) {
                            hotPoint.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        private void setFacebookInteractionProperties(ImageView icon, TextView text, View listItem,
                                                      BeanFacebookInteraction.DataEntity bean) {
            text.setText(bean.getDescribe());
            // Types 1 and 2 set the icon, background and text colours; any other type keeps only
            // the description set above.
            switch (bean.getType()) {
                case 1:
                    icon.setImageResource(R.mipmap.like);
                    listItem.setBackgroundColor(getActivity().getResources().getColor(R.color.fb_header_like_bg));
                    text.setTextColor(getActivity().getResources().getColor(R.color.fb_header_like_text));
                    break;
                case 2:
                    icon.setImageResource(R.mipmap.hot);
                    listItem.setBackgroundColor(getActivity().getResources().getColor(R.color.fb_header_hot_bg));
                    text.setTextColor(getActivity().getResources().getColor(R.color.fb_header_hot_text));
                    break;
            }
        }
    }

    public void refreshList() {
        // Does nothing until onActivityCreated has built the adapter; after that, notifying makes
        // getCount reload the rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
