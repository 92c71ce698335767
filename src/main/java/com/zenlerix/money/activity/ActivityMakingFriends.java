/*
 * Shows the friend-referral screen. loadData runs a worker thread that reads the cached task list,
 * user, friends and Facebook interaction data from MyApplication and stores the parts it needs in
 * activity fields. It then posts -1 to a main-looper handler, or -2 as soon as any required piece
 * is missing. On -1, handleMessage binds the Facebook header, notifies the recent-friends and
 * account-details adapters, shows the total earned and builds a new FAQ adapter from the derived
 * reward figures. The adapters read the shared fields on every redraw, so they show empty or zero
 * values until the first -1 arrives.
 */
package com.zenlerix.money.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanFacebookInteraction;
import com.zenlerix.money.bean.BeanFriends;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;

import java.util.List;

public class ActivityMakingFriends extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Each instance has its own handler, so a worker thread posts to the instance that started it.
     */
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * Divisor that turns point totals into the displayed amount, taken from the cached user; for
     * example, 1500 points at a rate of 1000 show as 1.50.
     */
    private int exchangeRate;
    /**
     * Reward points for the share task: its total point, or its init point when the total is 0.
     * The first FAQ row shows it divided by exchangeRate.
     */
    private int totalPoint;
    private TextView totalEarnedText;
    private BeanFriends.DataEntity friendsData;
    /**
     * Share task prize rate after the scaling in loadData; it is displayed multiplied by 100.
     */
    private double prizeRate;
    private AccountDetailsAdapter accountAdapter;
    private RecentFriendsAdapter recentAdapter;
    private FaqAdapter faqAdapter;
    private View actionBarHeader, progressHeader, noFriendsView;
    private ListView faqsList;
    private Resources resources;
    private View facebookHeader;
    /**
     * Set only when the cache holds interaction data, so a load without that data keeps the list
     * from the previous load.
     */
    private List<BeanFacebookInteraction.DataEntity> fbInteractions;

    @Override
    protected final void setHeaderLeft(TextView headerLeft) {
        headerLeft.setText(R.string.making_friend);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so messages posted by the worker thread run handleMessage on
        // the UI thread, where views may be touched.
        handler = new Handler(getMainLooper(), this);
        resources = getResources();
        setContentView(R.layout.activity_making_friends);
        facebookHeader = findViewById(R.id.facebook_header_include);
        inflater = LayoutInflater.from(this);
        actionBarHeader = findViewById(R.id.floating_action_bar_header);
        // The action bar stays hidden and the progress header visible until handleMessage receives
        // the first result.
        actionBarHeader.setVisibility(View.INVISIBLE);
        progressHeader = findViewById(R.id.progress_header);
        progressHeader.setVisibility(View.VISIBLE);
        noFriendsView = findViewById(R.id.text_friends_recently_none);
        totalEarnedText = (TextView) findViewById(R.id.text_friends_total_earned_value);
        ListView recentFriendsList = (ListView) findViewById(R.id.list_friends_recently);
        recentFriendsList.setDivider(null);
        recentAdapter = new RecentFriendsAdapter();
        recentFriendsList.setAdapter(recentAdapter);
        ListView accountDetailsList = (ListView) findViewById(R.id.list_friends_accounts_details);
        accountDetailsList.setDivider(null);
        accountAdapter = new AccountDetailsAdapter();
        accountDetailsList.setAdapter(accountAdapter);
        findViewById(R.id.view_friends_share).setOnClickListener(this);

        loadData();
    }

    private void loadData() {

        // Cache reads run off the main thread. Every early return posts -2, so handleMessage
        // always runs and ends the loading state.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ///Show FaceBook headers
                BeanFacebookInteraction beanFacebookInteractions = (BeanFacebookInteraction) MyApplication.getCachedData("PREF_DATA_FB_INTERACTION");
                if (beanFacebookInteractions != null && beanFacebookInteractions.getData() != null) {
                    fbInteractions = beanFacebookInteractions.getData();
                }

                BeanTask oBeanTask = (BeanTask) MyApplication.getCachedData("PREF_DATA_TASK_LIST");
                if (oBeanTask == null) {
                    handler.sendEmptyMessage(-2);
                    return;
                }
                List<BeanTask.DataEntity> tasks = oBeanTask.getData();
                if (tasks == null) {
                    handler.sendEmptyMessage(-2);
                    return;
                }
                BeanTask.DataEntity task_friend = null;
                // Only the first task whose type is SHARE is used; any later SHARE tasks are
                // ignored.
                for (BeanTask.DataEntity task : tasks) {
                    if ("SHARE".equals(task.getTaskType())) {
                        task_friend = task;
                        break;
                    }
                }
                if (task_friend == null) {
                    handler.sendEmptyMessage(-2);
                    return;
                }

                final int task_friend_total = task_friend.getTotalPoint();
                final int task_friend_init = task_friend.getInitPoint();
                prizeRate = task_friend.getApprenticePrizeRate();
                // When the total is nonzero, the rate is scaled by total over init. For example, a
                // rate of 0.1 with total 200 and init 100 gives 0.2; with total 0 the rate stays
                // 0.1.
                prizeRate = task_friend_total == 0 ? prizeRate : prizeRate * ((double) task_friend_total / task_friend_init);
                // With total 200 this is 200; with total 0 and init 100 it falls back to 100.
                totalPoint = task_friend_total == 0 ? task_friend_init : task_friend_total;

                BeanUser user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                if (user == null || user.getData() == null) {
                    handler.sendEmptyMessage(-2);
                    return;
                }
                exchangeRate = user.getData().getExchangeRate();

                BeanFriends friends = (BeanFriends) MyApplication.getCachedData("PREF_DATA_FRIENDS");
                if (friends == null || friends.getData() == null) {
                    handler.sendEmptyMessage(-2);
                    return;
                }
                friendsData = friends.getData();
                // Reached only when the task, user and friends data are all present; the Facebook
                // data is optional.
                handler.sendEmptyMessage(-1);
            }

        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the end-of-session call in onStop, so each visible period is one analytics
        // session.
        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("mainactivity--");
    }


    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Refreshed in getCount and read in getView. getView depends on the ListView having called
     * getCount first for the current data.
     */
    private List<BeanFriends.DataEntity.ApprenticeListEntity> apprentices;

    private final class RecentFriendsAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            int count = 0;
            if (friendsData != null) {
                apprentices = friendsData.getApprenticeList();
                if (apprentices != null) {
                    count = apprentices.size();
                    if (count > 0) {
                        noFriendsView.setVisibility(View.GONE);
                    } else {
                        noFriendsView.setVisibility(View.VISIBLE);
                        count = 0;
                    }
                }
            } else {
                noFriendsView.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public final Object getItem(int i) {
            return null;
        }

        @Override
        public final long getItemId(int i) {
            return 0;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_making_friends, viewGroup, false);
            }
            TextView id = (TextView) view.findViewById(R.id.text_item_friends_id);
            TextView points = (TextView) view.findViewById(R.id.text_item_friends_points);
            TextView time = (TextView) view.findViewById(R.id.text_item_friends_time);
            // Each row shows the friend's id, the points earned and the time, formatted through
            // string resources.
            BeanFriends.DataEntity.ApprenticeListEntity apprentice = apprentices.get(i);
            id.setText(getString(R.string.friends_item_id, apprentice.getApprenticeUserId()));
            points.setText(getString(R.string.friends_item_earned_points, apprentice.getPoint()));
            time.setText(getString(R.string.format_date, apprentice.getDatetime()));
            return view;
        }
    }

    private final class AccountDetailsAdapter extends BaseAdapter {

        /**
         * Row labels come from this array, so the row count is its length. It is built when the
         * adapter is constructed in onCreate, after super.onCreate.
         */
        private final String[] list_friends_account_details = getResources().getStringArray(R.array.string_array_friends_account_details);

        public AccountDetailsAdapter() {
        }

        @Override
        public final int getCount() {
            return list_friends_account_details.length;
        }

        @Override
        public final Object getItem(int item) {
            return null;
        }

        @Override
        public final long getItemId(int item) {
            return 0;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_friends_acount_details, viewGroup, false);
            }
            TextView itemName = (TextView) view.findViewById(R.id.text_item_friends_account_details_Name);
            TextView itemValue = (TextView) view.findViewById(R.id.text_item_friends_account_details_Value);
            itemName.setText(list_friends_account_details[i]);
            // Only rows 0 and 1 get a value. Any further row sets only its label, and a recycled
            // view keeps its earlier value text.
            switch (i) {
                case 0:
                    // Shows 0 until friends data has loaded.
                    itemValue.setText(getString(R.string.friends_total_friends_count, friendsData == null ? 0 : friendsData.getTotalApprenticeCount()));
                    break;
                case 1:
                    // For example, a prizeRate of 0.2 is passed as 20.0 to the rate format.
                    itemValue.setText(getString(R.string.friends_rate, prizeRate * 100));
                    break;
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_friends_share:
                FlurryAgent.logEvent(getClass().getSimpleName() + "click_4_making_friends");
                startActivity(new Intent(this, ActivityShare.class));
                // The activity finishes and then the code falls through to the reload branch
                // below.
                finish();
                // falls through: the cached data is also marked for reload
            case R.id.floating_action_bar_header:
                // Sets the flags under the same keys that loadData reads through
                // MyApplication.getCachedData, then reloads with the progress header showing.
                PrefFlags.flags.put("PREF_DATA_FRIENDS", true);
                PrefFlags.flags.put("PREF_DATA_USER", true);
                actionBarHeader.setVisibility(View.GONE);
                progressHeader.setVisibility(View.VISIBLE);
                loadData();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message, whether success or failure, ends the loading state before it is handled.
        actionBarHeader.setVisibility(View.VISIBLE);
        progressHeader.setVisibility(View.GONE);
        switch (msg.what) {
            // Message 2 falls into the -2 branch, so a network error shows its own toast and then
            // the data-load toast.
            case 2:
                ToastUtil.showToast(getString(R.string.network_error));
            case -2:
                ToastUtil.showToast(getString(R.string.data_load_error));
                break;
            case -1:
                ///Show FaceBook headers
                if (fbInteractions != null && fbInteractions.size() > 0) {
                    for (int i = 0; i < fbInteractions.size(); i++) {
                        // Only interactions with action type 3 are bound. Each match is bound in
                        // turn into the same header views, so a later match is applied after an
                        // earlier one.
                        if (3 == fbInteractions.get(i).getAction_type()) {
                            TextView fb_header_desc = (TextView) findViewById(R.id.fb_header_desc);
                            ImageView fb_header_icon = (ImageView) findViewById(R.id.fb_header_icon);
                            TaskHelper.bindInteraction(fbInteractions.get(i), facebookHeader, fb_header_desc, fb_header_icon, this, "key_fb_header_invite_show_date");
                        }
                    }
                }
                // The loader posts -1 only with a friends payload (a missing one is -2), so this
                // reload is not reached from a load.
                if (friendsData == null) {
                    loadData();
                    return false;
                }
                accountAdapter.notifyDataSetChanged();
                recentAdapter.notifyDataSetChanged();
                // Earned points divided by the rate, to two decimals; for example, 1500 points at
                // rate 1000 show as 1.50.
                totalEarnedText.setText(String.format("%.2f", (double) friendsData.getTotalApprenticePoint() / exchangeRate));
                progressHeader.setVisibility(View.INVISIBLE);
                faqsList = (ListView) findViewById(R.id.list_friends_faqs_content);
                // A new adapter is made on each successful load because its field initializers
                // capture totalPoint, exchangeRate and prizeRate when it is constructed.
                faqAdapter = new FaqAdapter();
                faqsList.setAdapter(faqAdapter);
                faqsList.setDivider(null);
                break;
        }
        return false;
    }

    private final class FaqAdapter extends BaseAdapter {

        private final String[] faqsContent = resources.getStringArray(R.array.string_array_friends_faqs_content);
        /**
         * One format argument per FAQ row. For example, totalPoint 200 with rate 100 gives "2.00",
         * and prizeRate 0.2 gives "20.0". The third row has an empty argument.
         */
        private final String[] args = {String.format("%.2f", (double) totalPoint / exchangeRate), (prizeRate * 100) + "", ""};

        @Override
        public final int getCount() {
            return faqsContent.length;
        }


        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new view on every call instead of reusing the recycled one.
            View newView = inflater.inflate(R.layout.item_friends_faq, viewGroup, false);
            TextView textView = (TextView) newView.findViewById(R.id.text_friends_faqs_content);
            String arg = args[i];
            String content = String.format(faqsContent[i], arg);
            // Finds the first place the argument appears in the formatted text and colours that
            // range. If the same text appears earlier in the row, the earlier copy is coloured.
            // The empty third argument gives a zero-length span at 0, so nothing visible is
            // highlighted.
            int pos = content.indexOf(arg);
            SpannableString spany = new SpannableString(content);
            spany.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.prize)), pos, pos + arg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spany);
            return newView;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }
}
