/*
 * Shows the cached point-detail entries split across tabs, with one DetailsFragment per title from
 * a string array. onCreate builds the fragments and the pager. loadDetails then reads the cached
 * bean on a worker thread, fills detailsByTab (keyed by tab title) and reports back to the main
 * thread with a message code: -1 for loaded, -2 for nothing cached, and 2 for a non-success code
 * or an exception. handleMessage hides the progress view, shows the header and refreshes the
 * visible tab, and fragments pull their lists back through getPointDetails. Tapping the header
 * sets two flags and repeats the load.
 */
package com.zenlerix.money.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanDetail;
import com.zenlerix.money.bean.BeanDetail.DataEntity;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.engine.UtilHttp;
import com.zenlerix.money.details.DetailsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDetails extends BaseActivity implements Handler.Callback, DetailsFragment.DetailProvider {
    /**
     * One fragment per title, in the same order as tabTitles, so a pager position, a fragment
     * index and a title index all name the same tab.
     */
    final ArrayList<DetailsFragment> tabFragments = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View headerView, progressView;
    private TabPagerAdapter tabAdapter;
    private Resources resources;
    private Handler handler;
    /**
     * Filled on the worker thread in loadDetails and read by fragments through getPointDetails; it
     * stays empty until the first successful load.
     */
    private HashMap<String, ArrayList<DataEntity.PointDetailListEntity>> detailsByTab;
    private String[] tabTitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so the worker thread's results run on the UI thread through
        // handleMessage.
        handler = new Handler(getMainLooper(), this);
        resources = getResources();
        tabTitles = getResources().getStringArray(R.array.string_array_details_tabs);
        detailsByTab = new HashMap<>();
        setContentView(R.layout.activity_tab_list);
        findViewById(R.id.text_notice_service_not_available).setVisibility(View.GONE);

        progressView = findViewById(R.id.progress_header);
        // The progress view shows while loading, and the header (the retry control) stays hidden
        // until handleMessage receives a result.
        progressView.setVisibility(View.VISIBLE);
        headerView = findViewById(R.id.floating_action_bar_header);
        headerView.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.view_pager_details);
        initTabs();
        loadDetails();
    }

    /**
     * Fragments are created before the adapter, so getCount equals the number of titles. The page
     * listener and the tab listener together keep the pager and the tab strip on the same
     * position, whether the user swipes or taps.
     */
    private void initTabs() {
        for (String title : tabTitles) {
            tabFragments.add(DetailsFragment.newInstance(title));
        }
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabFragments);
        viewPager.setAdapter(tabAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(resources.getColor(R.color.details_tab_text_inactive),
                resources.getColor(R.color.details_tab_text_active));

        // Builds the tabs from the adapter's count and getPageTitle, so each tab shows the 10dp
        // title span.
        tabLayout.setTabsFromPagerAdapter(tabAdapter);
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                Log.i(getPackageName(), "ActivityDetails:onTabSelected = " + tab.getText() + ", position = "
                        + tab.getPosition() + " ********************************************");
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * The header acts as a retry button: it sets the flags for both the details and user keys,
     * hides itself, shows the progress view and runs the load again.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.floating_action_bar_header:
                PrefFlags.flags.put("PREF_DATA_DETAILS", true);
                PrefFlags.flags.put("PREF_DATA_USER", true);
                headerView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadDetails();
                break;
        }
    }

    /**
     * Starts a new thread on each call, and its results reach the UI only through handler
     * messages. A success code with a null list still sends -1, leaving detailsByTab as it was.
     */
    private void loadDetails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BeanDetail detailBean = (BeanDetail) MyApplication.getCachedData("PREF_DATA_DETAILS");
                    if (detailBean == null) {
                        handler.sendEmptyMessage(-2);
                        return;
                    }
                    if (detailBean.getCode() == UtilHttp.CODE_RESPONSE_SUCCESS) {
                        List<DataEntity.PointDetailListEntity> details = detailBean.getData().getPointDetailList();
                        if (details != null) {
                            // Each title gets a fresh empty list before grouping, so a reload
                            // replaces the earlier lists instead of appending to them. The
                            // grouping needs at least four titles, since tabTitles[1] to
                            // tabTitles[3] are indexed directly.
                            for (String tab : tabTitles) {
                                detailsByTab.put(tab, new ArrayList<DataEntity.PointDetailListEntity>());
                            }
                            // The first tab holds every entry; the others are grouped by entry type.
                            for (DataEntity.PointDetailListEntity d : details) {
                                detailsByTab.get(tabTitles[0]).add(d);
                                // Types 0 and 20 go to the second tab, types 1 and 4 to the third,
                                // and type 2 to the fourth. Any other type, such as 3, appears
                                // only in the first tab. For example, an entry of type 4 lands in
                                // tabs 0 and 2.
                                switch (d.getType()) {
                                    case 0:
                                        detailsByTab.get(tabTitles[1]).add(d);
                                        break;
                                    case 1:
                                        detailsByTab.get(tabTitles[2]).add(d);
                                        break;
                                    case 2:
                                        detailsByTab.get(tabTitles[3]).add(d);
                                        break;
                                    case 4:
                                        detailsByTab.get(tabTitles[2]).add(d);
                                        break;
                                    case 20:
                                        detailsByTab.get(tabTitles[1]).add(d);
                                        break;
                                }
                            }
                        }
                        handler.sendEmptyMessage(-1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns null for a title that is not in the map, and for any title before the first
     * successful load fills it.
     */
    @Override
    public final ArrayList<DataEntity.PointDetailListEntity> getPointDetails(String tab) {
        return detailsByTab.get(tab);
    }

    /**
     * Whatever the code, the header is shown again so the user can retry. Returning false lets the
     * plain Handler's own handleMessage run afterwards, and that method does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        headerView.setVisibility(View.VISIBLE);
        switch (msg.what) {
            case -1:
                // Only the fragment on the current page is notified, and it is skipped if its
                // adapter does not exist yet.
                DetailsFragment fragment = tabFragments.get(viewPager.getCurrentItem());
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                progressView.setVisibility(View.GONE);
                break;
            case -2:
                progressView.setVisibility(View.GONE);
                ToastUtil.showToast(getString(R.string.data_load_error));
                break;
            case 2:
                progressView.setVisibility(View.GONE);
                ToastUtil.showToast(getString(R.string.notice_server_error));
                break;
        }
        return false;
    }

    @Override
    protected final void setHeaderLeft(TextView textView) {
        textView.setText(R.string.details);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Serves the prebuilt fragments by position. FragmentPagerAdapter keeps the fragments it has
     * attached, so getItem is consulted only for positions it has not attached yet.
     */
    private final class TabPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<DetailsFragment> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<DetailsFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // The title is taken from tabTitles by position, which matches the fragment because
            // initTabs built both in the same order. Passing true makes the size 10
            // density-independent pixels, applied over the whole title.
            String title = tabTitles[position];
            SpannableString ss = new SpannableString(title);
            ss.setSpan(new AbsoluteSizeSpan(10, true), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }

}
