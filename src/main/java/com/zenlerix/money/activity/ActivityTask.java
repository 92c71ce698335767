/*
 * Shows the task lists in a tab strip with one TaskListFragment per title from the string array,
 * and fills them from data already held in the application cache. loadTaskList runs on a new
 * thread: it reads the cached user, task list and Facebook interactions, splits the tasks into a
 * header tab, a deep tab and a set of failed tasks, and stores the two tab arrays in tabTaskMap
 * under the first two tab titles. It then posts a status code to the main-thread handler, whose
 * handleMessage swaps the progress header for the tabs and asks the visible fragment to refresh,
 * while fragments pull their rows back through loadTasks. After that UI message, the IDs of failed
 * subtasks are sent to the server in one synchronous POST on the same thread. The list is loaded
 * on creation, reloaded after a stored earnings amount is shown in onResume, and reloaded when the
 * floating header is tapped.
 */
package com.zenlerix.money.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.TaskDao;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.details.TaskListFragment;
import com.zenlerix.money.dialog.TaskCompleteDialog;
import com.zenlerix.money.bean.BeanFacebookInteraction;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamTask;
import com.zenlerix.money.engine.UtilHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityTask extends BaseActivity implements Handler.Callback, TaskListFragment.TaskDataSource {
    private Handler handler;
    /**
     * Keyed by tab title; only the first two titles ever get an entry, so fragments for any
     * further titles read an empty array from loadTasks.
     */
    private ConcurrentHashMap<String, SparseArray<BeanTask.DataEntity>> tabTaskMap;
    private String[] tabTitles;
    /**
     * The same list instance the pager adapter holds, so index i is both the page position and the
     * fragment for tabTitles[i].
     */
    private ArrayList<TaskListFragment> fragments;
    private ViewPager viewPager;
    private View floatingHeader, progressHeader, dividerView;
    private TextView noticeText;
    private TabLayout tabLayout;
    private TaskPagerAdapter pagerAdapter;
    private Resources resources;
    private List<BeanFacebookInteraction.DataEntity> fbInteractions;
    /**
     * Set by the loader thread from the cache; the failure report later re-reads the cached user
     * into a local instead of using this field.
     */
    private BeanUser user;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loader threads fill the map while fragments read it on the main thread.
        tabTaskMap = new ConcurrentHashMap<>();
        // Messages from the loader thread go to this activity.
        handler = new Handler(getMainLooper(), this);
        resources = getResources();
        // The order of this array fixes the page order: index 0 becomes the header tab and index 1
        // the deep tab.
        tabTitles = resources.getStringArray(R.array.string_array_task_tab);
        setContentView(R.layout.activity_tab_list);
        progressHeader = findViewById(R.id.progress_header);
        // The progress header stays up until the first handler message, which hides it and shows
        // the floating header in its place.
        progressHeader.setVisibility(View.VISIBLE);
        floatingHeader = findViewById(R.id.floating_action_bar_header);
        floatingHeader.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.view_pager_details);
        noticeText = (TextView) findViewById(R.id.text_notice_service_not_available);
        noticeText.setVisibility(View.GONE);
        dividerView = findViewById(R.id.view_divider_task);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupTabs has to run before loadTaskList, because the -1 message handled later reads
        // fragments and viewPager, which setupTabs fills.
        setupTabs();
        loadTaskList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty "earn_money" value is shown once in the completion dialog, the list is
        // reloaded, and the key is removed with a synchronous commit so a later resume does not
        // show it again.
        String money = MyApplication.preferences.getString("earn_money", null);
        if (money != null && !"".equals(money)) {
            showEarnedCash(money);
            loadTaskList();
            MyApplication.preferences.edit().remove("earn_money").commit();
        }
    }

    /**
     * Puts the amount into the dialog's earned_cash text exactly as given, with no formatting,
     * before showing it.
     */
    public final void showEarnedCash(String money) {
        TaskCompleteDialog taskCompleteDialog = new TaskCompleteDialog(this);
        TextView cash = (TextView) taskCompleteDialog.findViewById(R.id.earned_cash);
        cash.setText(money);
        taskCompleteDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the fragment of every page, not only the current one, to refresh when the activity
        // comes back from the stopped state.
        for (TaskListFragment fragment : pagerAdapter.fragments) {
            if (fragment != null) {
                fragment.refreshList();
            }
        }
    }

    /**
     * Each call starts its own thread; when two loads overlap, whichever stores into tabTaskMap
     * last decides the tab contents.
     */
    public final void loadTaskList() {

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        try {
                            user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");

                            // Code -2 covers a missing cached user or task list; handleMessage
                            // answers it with a load-error toast.
                            if (user == null) {
                                handler.sendEmptyMessage(-2);
                                return;
                            }

                            Log.i(getPackageName(), user.toString());

                            BeanTask beanTask = (BeanTask) MyApplication.getCachedData("PREF_DATA_TASK_LIST");

                            if (beanTask == null) {
                                handler.sendEmptyMessage(-2);
                                return;
                            }

                            List<BeanTask.DataEntity> tasks = beanTask.getData();

                            Log.i(getPackageName(), String.valueOf(tasks));


                            // Code -3 means the list was loaded but is null or empty;
                            // handleMessage then hides the tabs and pager and shows the notice
                            // text.
                            if (tasks == null || tasks.size() == 0) {
                                handler.sendEmptyMessage(-3);
                                return;
                            }


                            // Used only in the credit-info header text below; a user whose
                            // getData() is null throws here and ends in the outer catch with
                            // message 2.
                            int exchangeRate = user.getData().getExchangeRate();


                            // Both arrays are keyed by row position: key 0 holds the header row
                            // and tasks take keys 1, 2, ... in list order.
                            SparseArray<BeanTask.DataEntity>
                                    headerTasks = new SparseArray<>(),
                                    deepTasks = new SparseArray<>();
                            // failedTasksIndex gives failedTasks the keys 0..n-1 without gaps,
                            // which lets the report loop below read it with get(i).
                            SparseArray<BeanTask.DataEntity> failedTasks = new SparseArray<>();
                            int failedTasksIndex = 0;

                            BeanFacebookInteraction beanFacebookInteraction = (BeanFacebookInteraction) MyApplication.getCachedData("PREF_DATA_FB_INTERACTION");
                            if (beanFacebookInteraction != null && beanFacebookInteraction.getData() != null) {
                                fbInteractions = beanFacebookInteraction.getData();
                                if (fbInteractions != null && fbInteractions.size() > 0) {
                                    // Only the first interaction with action type 2 is used; if
                                    // today's date equals the stored
                                    // "key_fb_header_normal_show_date", the loop stops and no
                                    // Facebook row is made.
                                    for (int i = 0; i < fbInteractions.size(); i++) {
                                        if (2 == fbInteractions.get(i).getAction_type()) {
                                            if (TaskHelper.today().equals(MyApplication.preferences.getString("key_fb_header_normal_show_date", ""))) {
                                                break;
                                            }
                                            BeanTask.DataEntity facebookTask = new BeanTask.DataEntity();
                                            facebookTask.setUrl(fbInteractions.get(i).getUrl());
                                            facebookTask.setDescription(fbInteractions.get(i).getDescribe());
                                            facebookTask.setTaskType("FB_HEADER");
                                            // The interaction's type number is kept as the row
                                            // name in text form.
                                            facebookTask.setName(String.valueOf(fbInteractions.get(i).getType()));
                                            headerTasks.put(0, facebookTask);
                                            break;
                                        }
                                    }
                                }
                            }

                            BeanTask.DataEntity dataEntity = new BeanTask.DataEntity();
                            dataEntity.setDescription(String.format(getResources().getString(R.string.task_credit_info), exchangeRate));
                            dataEntity.setTaskType("HEADER");
                            // The credit row takes key 0 of the header tab only when no Facebook
                            // row claimed it, while the deep tab always starts with it; both
                            // arrays share the same object.
                            if (headerTasks.get(0) == null) {
                                headerTasks.put(0, dataEntity);
                            }

                            deepTasks.put(0, dataEntity);

                            int headerIndex = 1, deepIndex = 1;


                            for (int i = 0; i < tasks.size(); i++) {

                                //任务包名
                                String pn;
                                BeanTask.DataEntity task = tasks.get(i);
                                pn = task.getPackageName();
                                // A cached task may still hold the IDs of an earlier load.
                                task.taskStatus.stringBuilderFaildsTaskIDs.setLength(0);

                                // A null task type throws in this string switch and is handled by
                                // the outer catch as message 2.
                                switch (task.getTaskType()) {
                                    case "DEEP":
                                        // A DEEP task with an empty package name is dropped: it
                                        // lands in no tab and is not reported as failed.
                                        if (!StringUtil.isEmpty(pn)) {

                                            TaskDao taskDao = MyApplication.dataManager;
                                            // Any row for the package in the local tasks table
                                            // counts as a record; the cursor is closed right after
                                            // counting.
                                            Cursor cursor = taskDao.dbHelper.getReadableDatabase()
                                                    .rawQuery("select task_id from tasks where package_name=?", new String[]{pn});
                                            boolean noRecord = cursor.getCount() == 0;
                                            cursor.close();
                                            // 无任务记录或未安装时，所有子任务都判为失败
                                            boolean deepTaskFailed = noRecord || TaskHelper.isNotInstalled(pn);

                                            List<BeanTask.DataEntity.TaskListEntity> subtasks = task.getTaskList();
                                            List<BeanTask.DataEntity.TaskListEntity> failedSubtasks = new ArrayList<>();
                                            // Subtasks are scanned in order until the first
                                            // runnable one is found. Failed subtasks before it are
                                            // collected in failedSubtasks, then removed, and the task is added
                                            // to the deep tab. Subtasks after the first runnable
                                            // one are not checked. If every subtask fails, the
                                            // loop ends without a break, nothing is removed and
                                            // the task never reaches the deep tab.
                                            for (BeanTask.DataEntity.TaskListEntity tt : subtasks) {
                                                if (deepTaskFailed) {
                                                    task.taskStatus.stringBuilderFaildsTaskIDs.append(tt.getId()).append(" ");
                                                    // The task is stored once; its ID builder collects
                                                    // every failed subtask.
                                                    if (failedTasks.indexOfValue(task) < 0) {
                                                        failedTasks.put(failedTasksIndex++, task);
                                                    }
                                                    failedSubtasks.add(tt);
                                                    continue;
                                                }
                                                // Only type 5 subtasks are checked for expiry, using
                                                // the subtask target against the package; other
                                                // types count as runnable once the package check
                                                // passed. Example: subtasks A (expired type 5), B
                                                // and C give the ID "A ", A is removed, and the task
                                                // is stored with B and C.
                                                if (tt.getType() == 5) {
                                                    if (TaskHelper.isExpired(pn, tt.getTarget())) {
                                                        task.taskStatus.stringBuilderFaildsTaskIDs.append(tt.getId()).append(" ");
                                                        // SparseArray.indexOfValue compares with ==, so the
                                                        // same task object added for an earlier failed
                                                        // subtask is not added twice.
                                                        if (failedTasks.indexOfValue(task) < 0) {
                                                            failedTasks.put(failedTasksIndex++, task);
                                                        }
                                                        failedSubtasks.add(tt);
                                                        continue;
                                                    }
                                                }
                                                // 遇到第一个可执行的子任务时，剔除已失败的子任务并加入深度任务列表
                                                for (int ii = 0; ii < failedSubtasks.size(); ii++) {
                                                    // The break right after this removal keeps the
                                                    // for-each iterator from advancing over the changed
                                                    // list, which would throw
                                                    // ConcurrentModificationException.
                                                    subtasks.remove(failedSubtasks.get(ii));
                                                }

                                                if (subtasks.size() > 0) {
                                                    task.setTaskList(subtasks);
                                                    // The task is stored with its remaining subtasks,
                                                    // starting from its first runnable one.
                                                    deepTasks.put(deepIndex++, task);
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    // A NORMAL or SHARE task for which isInstalled reports true,
                                    // given the type of its first subtask, is failed with every
                                    // subtask ID and kept out of the tabs; otherwise, including an
                                    // empty package name, control falls through into default and
                                    // the task joins the header tab.
                                    case "NORMAL":
                                    case "SHARE":
                                        if (!StringUtil.isEmpty(pn))
                                            if (TaskHelper.isInstalled(pn, task.getTaskList().get(0).getType())) {
                                                for (BeanTask.DataEntity.TaskListEntity tt : task.getTaskList()) {
                                                    task.taskStatus.stringBuilderFaildsTaskIDs.append(tt.getId()).append(" ");
                                                }
                                                failedTasks.put(failedTasksIndex++, task);
                                                break;
                                            }
                                    default:
                                        // Any other task type goes straight to the header tab.
                                        headerTasks.put(headerIndex++, task);
                                }
                            }


                            // Only positions 0 and 1 get data; the loop is used just to find those
                            // titles by index.
                            for (int i = 0; i < tabTitles.length; i++) {
                                switch (i) {
                                    case 0:
                                        tabTaskMap.put(tabTitles[i], headerTasks);
                                        break;
                                    case 1:
                                        tabTaskMap.put(tabTitles[i], deepTasks);
                                        break;
                                }
                            }

                            // The UI is told to refresh before the failure report, so the network
                            // call below does not hold back the lists.
                            handler.sendEmptyMessage(-1);

                            // Each builder ends every ID with a space: "12 15 " and "20 " join to
                            // "12 15 20 ", trim to "12 15 20" and are sent as "12,15,20".
                            StringBuilder tempID = new StringBuilder();
                            for (int i = 0; i < failedTasks.size(); i++) {
                                BeanTask.DataEntity failedTask = failedTasks.get(i);
                                tempID.append(failedTask.taskStatus.stringBuilderFaildsTaskIDs);
                            }
                            if (!"".equals(tempID.toString().trim())) {
                                String faildsTaskIDs = tempID.toString().trim().replace(" ", ",");
                                // The report is skipped when the re-read cached user or its data
                                // is missing.
                                BeanUser user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                                if (user != null && user.getData() != null) {
                                    ParamTask paramBaseTask = new ParamTask((ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE"), ParamBase.ACTION_TASK_FAILED, user.getData().getUserId(), faildsTaskIDs);
                                    // A failed report is only printed and sends no message, since
                                    // -1 has already been posted.
                                    try {
                                        UtilHttp.processSynicPost(UtilHttp.UrlTest, paramBaseTask);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any other exception during the load ends here and posts 2, which
                            // handleMessage shows as the server-error toast.
                            handler.sendEmptyMessage(2);
                            e.printStackTrace();
                        }
                    }
                }
        ).start();
    }


    @Override
    protected final void setHeaderLeft(TextView view) {
        view.setText(R.string.share_earn);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Every message, errors included, first ends the loading state: progress header hidden,
        // and floating refresh header, divider, tabs and pager shown.
        floatingHeader.setVisibility(View.VISIBLE);
        noticeText.setVisibility(View.GONE);
        dividerView.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        progressHeader.setVisibility(View.GONE);
        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
        }


        switch (msg.what) {
            case -1://刷新当前页的任务列表
                // Only the fragment at the pager's current item is asked to refresh here.
                fragments.get(viewPager.getCurrentItem()).refreshList();
                noticeText.setVisibility(View.GONE);
                break;
            case -2://数据加载失败 不用切换页面
                ToastUtil.showToast(getString(R.string.data_load_error));
                noticeText.setVisibility(View.GONE);
                break;
            case -3://可以加载出任务列表，但是任务列表是空的，显示一个无任务的提示页面
                noticeText.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                if (viewPager != null) {
                    viewPager.setVisibility(View.GONE);
                }
                break;
            case 2://服务器访问失败
                ToastUtil.showToast(getString(R.string.notice_server_error));
                noticeText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler built with a callback.
        return false;
    }


    @Override
    public final SparseArray<BeanTask.DataEntity> loadTasks(String title) {
        // Before the first load stores data, or for a title with no entry, an empty array is
        // returned, so callers never get null.
        SparseArray<BeanTask.DataEntity> list = tabTaskMap.get(title);
        return list == null ? new SparseArray<BeanTask.DataEntity>() : list;
    }

    private void setupTabs() {
        fragments = new ArrayList<>();
        for (String title : tabTitles) {
            // One fragment per title, so the page count always equals the title count.
            fragments.add(TaskListFragment.newInstance(title));
        }
        pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The first color is for unselected tabs, the second for the selected one.
        tabLayout.setTabTextColors(
                resources.getColor(R.color.details_tab_text_inactive),
                resources.getColor(R.color.task_list_tab_text_active)
        );
        // The tabs take their labels from getPageTitle, so they carry its size span.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // The page listener moves the tab indicator on swipes and the tab listener moves the pager
        // on taps, which keeps both in step.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(

                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public final void onTabSelected(TabLayout.Tab tab) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(tab.getPosition());
                        }
                    }
                }
        );
        // The activity is registered in the shared data cache under "activity_task" so it can be
        // reached from elsewhere, until it is destroyed.
        MyApplication.getDataCache().put("activity_task", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The entry is removed only while it still points to this instance, so a newer
        // ActivityTask that registered itself in between stays reachable.
        if (MyApplication.getDataCache().get("activity_task") == this) {
            MyApplication.getDataCache().remove("activity_task");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_back:
                // When the screen was opened through the snackbar path, the cached main activity
                // is finished; only a "Y" value also clears the flag and opens a new ActivityMain,
                // while any other value leaves the flag set.
                if (MyApplication.preferences.getString("from_snackbar", null) != null) {
                    if (MyApplication.getDataCache().get("activity_main") != null) {
                        ((ActivityMain) MyApplication.getDataCache().get("activity_main")).finish();
                    }
                    if ("Y".equals(MyApplication.preferences.getString("from_snackbar", null))) {
                        MyApplication.preferences.edit().remove("from_snackbar").commit();
                        startActivity(new Intent(this, ActivityMain.class));
                    }
                }
                // key_task_type is cleared on every back press, whatever path opened the screen.
                MyApplication.preferences.edit().remove("key_task_type").commit();
                finish();
                break;
            case R.id.floating_action_bar_header:
                // The task-list flag in PrefFlags is set before reloading; the loader itself only
                // reads the cached list.
                PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
                progressHeader.setVisibility(View.VISIBLE);
                // With the floating header hidden until the next handler message, it cannot be
                // tapped again while this load is running.
                floatingHeader.setVisibility(View.GONE);
                Log.i(getPackageName(), "refresh");
                loadTaskList();
                break;
        }
    }


    /**
     * Serves the fragments from the given list instead of creating new ones, so getItem returns
     * the same instances the activity refreshes.
     */
    private final class TaskPagerAdapter extends FragmentPagerAdapter {


        final ArrayList<TaskListFragment> fragments;
        private int pendingRefreshes;

        public TaskPagerAdapter(FragmentManager fm, ArrayList<TaskListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final int getItemPosition(Object object) {
            if (pendingRefreshes > 0) {
                pendingRefreshes--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Returns the item at position {@code position}.
         */
        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Return the Title at {@code position}.
         */
        @Override
        public final CharSequence getPageTitle(int position) {
            String title = tabTitles[position];
            SpannableString string = new SpannableString(title);
            // The whole title gets an AbsoluteSizeSpan of 10 in density-independent pixels,
            // because the second argument is true.
            string.setSpan(
                    new AbsoluteSizeSpan(10, true),
                    0,
                    title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            return string;
        }

        /**
         * Returns the number of views available.
         */
        @Override
        public final int getCount() {
            return fragments.size();
        }
    }
}
