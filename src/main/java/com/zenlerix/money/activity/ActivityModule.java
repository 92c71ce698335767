/*
 * Shows a list of earning modules and opens the matching source when a row is tapped: the in-app
 * task screen, the Adxmi offers wall or the Supersonic offerwall. onCreate sets up both ad
 * libraries and starts loadData. Its worker thread reads the cached user and module items and
 * posts -1 with the item list, or -2 if either is missing, to a main-looper handler. On -1,
 * handleMessage fills the list and starts Supersonic offerwall initialisation. The init-success
 * callback posts 3 so the adapter redraws the Supersonic row once the wall is available. Row taps
 * also flag the user and details caches.
 */
package com.zenlerix.money.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanModuleItem;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.List;

import net.adxmi.android.AdManager;
import net.adxmi.android.os.OffersBrowserConfig;
import net.adxmi.android.os.OffersManager;

public class ActivityModule extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener, OfferwallListener {


    /**
     * Main-looper handler, so the worker thread and the offerwall callbacks reach handleMessage on
     * the UI thread.
     */
    private Handler handler;

    private View actionBarHeader, progressHeader;
    private LayoutInflater inflater;

    /**
     * Replaced only in handleMessage on the main thread. The adapter and onItemClick index into
     * it.
     */
    private List<BeanModuleItem.DataEntity> moduleItems;
    /**
     * Written by the worker thread before it posts -1 and read by handleMessage for the exchange
     * rate.
     */
    private BeanUser user;
    private ModuleItemsAdapter moduleAdapter;
    private Supersonic supersonic;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        actionBarHeader = findViewById(R.id.floating_action_bar_header);
        progressHeader = findViewById(R.id.progress_header);
        // A tap on the header refreshes the data through onClick.
        actionBarHeader.setOnClickListener(this);
        handler = new Handler(getMainLooper(), this);
        inflater = LayoutInflater.from(this);


        AdManager.getInstance(this).setEnableDebugLog(false);
        AdManager.getInstance(this).init("YOUR_ADXMI_APP_ID", "YOUR_ADXMI_APP_SECRET");
        // Paired with the onAppExit call in onDestroy.
        OffersManager.getInstance(this).onAppLaunch();
        OffersBrowserConfig.setBrowserTitleText("Earn Rewards");
        OffersBrowserConfig.setBrowserTitleBackgroundColor(getResources().getColor(R.color.header_background));

        supersonic = SupersonicFactory.getInstance();
        supersonic.setOfferwallListener(this);

        // Supersonic settings are applied before initOfferwall runs in handleMessage.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        loadData();
        // Stores this activity in the application data cache under this key.
        MyApplication.getDataCache().put("ACTIVITY_MODULE", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (supersonic != null) {
            // Forwards lifecycle events to Supersonic, as that library expects from the hosting
            // activity.
            supersonic.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (supersonic != null) {
            supersonic.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        OffersManager.getInstance(this).onAppExit();
    }


    private void loadData() {
        // Shows the loading state on every load, including reloads started from the header.
        progressHeader.setVisibility(View.VISIBLE);
        actionBarHeader.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                if (null == user) {
                    handler.sendEmptyMessage(-2);
                    return;
                }
                BeanModuleItem beanModuleItem = (BeanModuleItem) MyApplication.getCachedData("PREF_DATA_MODULE_ITEM");
                if (null == beanModuleItem) {
                    handler.sendEmptyMessage(-2);
                    return;
                }
                // May be null; the adapter then shows no rows. Handed to the main thread, so the
                // list under a live adapter changes only there.
                handler.obtainMessage(-1, beanModuleItem.getData()).sendToTarget();
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.floating_action_bar_header:
                // Sets the flags for the keys loadData reads, then reloads.
                PrefFlags.flags.put("PREF_DATA_USER", true);
                PrefFlags.flags.put("PREF_DATA_MODULE_ITEM", true);
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row type decides the action: 0 opens the task screen, 1 opens the Adxmi wall and 2
        // opens the Supersonic offerwall. Other types only set the flags below.
        int type = moduleItems.get(position).getType();
        switch (type) {
            case 0:
                Intent intent = new Intent(this, ActivityTask.class);
                startActivity(intent);
                break;
            case 1:
                // The Adxmi wall is tagged with the device's Android id, the same id passed to the
                // Supersonic offerwall.
                OffersManager.getInstance(this).setCustomUserId(TaskHelper.getAndroidId(this));
                OffersManager.setUsingServerCallBack(true);
                OffersManager.getInstance(this).showOffersWall();
                break;
            case 2:
                // The row shows loading until the wall is ready; a tap before then does nothing.
                if (supersonic.isOfferwallAvailable()) {
                    supersonic.showOfferwall();
                }
                break;
        }

        // Flags are set after any tap, whatever the row type.
        PrefFlags.flags.put("PREF_DATA_DETAILS", true);
        PrefFlags.flags.put("PREF_DATA_USER", true);
    }


    @Override
    protected final void setHeaderLeft(TextView headerLeft) {
        headerLeft.setText(R.string.activity_task);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message ends the loading state before it is handled.
        progressHeader.setVisibility(View.GONE);
        actionBarHeader.setVisibility(View.VISIBLE);

        switch (msg.what) {


            case -2:
                ToastUtil.showToast(getString(R.string.data_load_error));
                break;
            case -1:
                moduleItems = (List<BeanModuleItem.DataEntity>) msg.obj;
                TextView diamond_task = (TextView) findViewById(R.id.convertible_proportion);
                // The credit info line is formatted with the user's exchange rate.
                int exchangeRate = user.getData().getExchangeRate();
                diamond_task.setText(String.format(getResources().getString(R.string.task_credit_info), exchangeRate));
                ListView listView = (ListView) findViewById(R.id.list_items);
                // A new adapter is built on every successful load, and the offerwall is
                // initialised again each time.
                moduleAdapter = new ModuleItemsAdapter(supersonic);
                listView.setAdapter(moduleAdapter);
                listView.setDivider(null);
                listView.setOnItemClickListener(this);
                String userId = TaskHelper.getAndroidId(this);
                // Completion arrives through onOfferwallInitSuccess, which posts message 3.
                supersonic.initOfferwall(this, "YOUR_SUPERSONIC_APP_KEY", userId);

                break;
            case 3:
                // offerwall finished loading
                moduleAdapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    @Override
    public void onOfferwallInitSuccess() {
        // Posts to the handler, so the adapter is refreshed on the main thread.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onOfferwallInitFail(SupersonicError supersonicError) {

    }

    @Override
    public void onOfferwallOpened() {

    }

    @Override
    public void onOfferwallShowFail(SupersonicError supersonicError) {

    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        return false;
    }

    @Override
    public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {

    }

    @Override
    public void onOfferwallClosed() {

    }


    final class ModuleItemsAdapter extends BaseAdapter {
        /**
         * Queried in getView to decide whether the Supersonic row shows as ready.
         */
        private final Supersonic offerwall;

        public ModuleItemsAdapter(Supersonic offerwall) {

            this.offerwall = offerwall;
        }

        @Override
        public final int getCount() {
            // Returns 0 before the first load or when the module list is null.
            return moduleItems != null ? moduleItems.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            BeanModuleItem.DataEntity di = moduleItems.get(position);
            // A null entry returns no view for its row.
            if (null == di) return null;
            // Inflates a new view for every row, so status changes such as offerwall availability
            // show on each redraw.
            View newView = inflater.inflate(R.layout.module_items, parent, false);

            TextView itemTitle = (TextView) newView.findViewById(R.id.itemTitle);
            itemTitle.setText(di.getTitle());
            TextView itemDesc = (TextView) newView.findViewById(R.id.itemDesc);
            itemDesc.setText(di.getDescription());
            ImageView imageView = (ImageView) newView.findViewById(R.id.itemImg);
            int type = di.getType();
            if (type == 0) {
                imageView.setImageResource(R.mipmap.activity_main_earn);
            } else if (1 == type) {
                imageView.setImageResource(R.mipmap.youmi);
            } else if (2 == type) {
                imageView.setImageResource(R.mipmap.super_sonic);
                // While the offerwall is unavailable, the row is greyed out and its description
                // shows the loading text.
                if (!offerwall.isOfferwallAvailable()) {
                    newView.setClickable(false);
                    itemDesc.setTextColor(getResources().getColor(R.color.task_list_point_inactive));
                    itemDesc.setText(R.string.com_facebook_loading);
                }
            }
            return newView;
        }

    }

}
