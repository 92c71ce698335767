/*
 * Runs the home screen: it shows the user's balance and today's figures from the cached user bean
 * and routes taps to other screens. onCreate first finishes any screens stored in the
 * application's data cache, then handles a scheduled open-page action and a deep-link query
 * parameter, wires the click listeners and reads the cached user on a worker thread. Finally it
 * stores itself in the cache under "activity_main". Worker threads set the shared user field and
 * post codes to handleMessage: 0 refreshes the figures, 2 offers the register dialog to a new
 * user, and 1 (no network) shows a toast and then runs the same check as 2.
 */
package com.zenlerix.money.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.flurry.android.FlurryAgent;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.FileUtil;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.dialog.RegisterDialog;
import com.zenlerix.money.engine.UtilHttp;

public class ActivityMain extends BaseActivity implements Handler.Callback {
    private static final String TAG = ActivityMain.class.getSimpleName();
    private Handler handler;
    /**
     * Set by worker threads in onCreate and onResume and by the register callback; read on the
     * main thread by refreshUi and handleMessage.
     */
    BeanUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler(getMainLooper(), this);

        Intent intent = getIntent();
        if (intent != null) {
            // Close any screens still open from an earlier launch.
            if (MyApplication.getDataCache().get("activity_main") != null) {
                ActivityMain activityMain = (ActivityMain) MyApplication.getDataCache().get("activity_main");
                if (activityMain != null) {
                    activityMain.finish();
                }

            }
            // Each stored screen is looked up under its own key, cast to its activity type and
            // finished if present.
            if (MyApplication.getDataCache().get("ACTIVITY_SUPER_TASK") != null) {
                ActivityTaskSuper activity = (ActivityTaskSuper) MyApplication.getDataCache().get("ACTIVITY_SUPER_TASK");
                if (activity != null) {
                    activity.finish();
                }
            }
            if (MyApplication.getDataCache().get("activity_task") != null) {
                ActivityTask activityTask = (ActivityTask) MyApplication.getDataCache().get("activity_task");
                if (activityTask != null) {
                    activityTask.finish();
                }
            }
            if (MyApplication.getDataCache().get("ACTIVITY_MODULE") != null) {
                ActivityModule activityModule = (ActivityModule) MyApplication.getDataCache().get("ACTIVITY_MODULE");
                if (activityModule != null) {
                    activityModule.finish();
                }
            }
            if (MyApplication.getDataCache().get("activity_task_detail") != null) {
                ActivityTaskDetail activityTaskDetail = (ActivityTaskDetail) MyApplication.getDataCache().get("activity_task_detail");
                if (activityTaskDetail != null) {
                    activityTaskDetail.finish();
                }
            }

            Uri uri = intent.getData();


            // The scheduled open-page action reads the "url" string extra and opens it through
            // FileUtil.openUri.
            if (!StringUtil.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    case "SCHEDUL_ACTION_OPEN_PAGE":
                        Bundle bundle = intent.getExtras();
                        String openPageUri = bundle.getString("url");
                        FileUtil.openUri(Uri.parse(openPageUri), this);
                        break;
                }
            }

            // Deep links choose a screen by the "action" query parameter. "super_list" also writes
            // from_snackbar as "Y" with a synchronous commit and sets the super-task flag before
            // starting that screen. Any other value, or none, opens nothing extra.
            if (uri != null) {
                String action = uri.getQueryParameter("action");
                if ("making_friend".equals(action)) {
                    startActivity(new Intent(this, ActivityMakingFriends.class));
                } else if ("super_list".equals(action)) {
                    MyApplication.preferences.edit().putString("from_snackbar", "Y").commit();
                    PrefFlags.flags.put("PREF_DATA_SUPER_TASK", true);
                    startActivity(new Intent(this, ActivityTaskSuper.class));
                }
            }
        }

        // When the stored from_channel preference equals this value, the super-task screen opens
        // on every creation of this activity.
        if ("com.lionmobi.battery".equals(MyApplication.preferences.getString("from_channel", null))) {
            startActivity(new Intent(this, ActivityTaskSuper.class));
        }


        findViewById(R.id.main_make_money).setOnClickListener(this);
        findViewById(R.id.main_withdraw).setOnClickListener(this);
        findViewById(R.id.main_making_friend).setOnClickListener(this);
        findViewById(R.id.button_main_details).setOnClickListener(this);
        findViewById(R.id.view_about_us).setOnClickListener(this);
        findViewById(R.id.prenium_task).setOnClickListener(this);
        findViewById(R.id.view_number_detail).setOnClickListener(this);


        // Reads the cached user off the main thread. Code 2 is sent only when a user is cached, so
        // the new-user check is skipped otherwise.
        new Thread(new Runnable() {
            @Override
            public void run() {
                user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                if (user != null) {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
        // Stored last so that a later launch can find and finish this instance.
        MyApplication.getDataCache().put("activity_main", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UtilHttp.isNetworkConnected(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                    if (user != null)
                        handler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // apply writes the notification flag asynchronously, after the back press has already been
        // passed to the base class.
        MyApplication.preferences.edit().putBoolean("PREF_SHOW_NOTIFICATION", true).apply();
        Log.i(TAG, "onBackPressed()->ennabel show notification");
    }

    /**
     * Does nothing while user is null. All amounts are held as points and divided by the exchange
     * rate, then shown with two decimals: a total of 12345 at a rate of 100 shows "123.45", and
     * today's income is scaled the same way.
     */
    final void refreshUi() {
        if (user != null) {
            TextView pointTxt = (TextView) findViewById(R.id.totalPoint);
            pointTxt.setText(String.format("%.2f", (double) user.getData().getTotalPoint() / user.getData().getExchangeRate()));
            TextView incomesTxt = (TextView) findViewById(R.id.todayIncome);
            double income = (double) user.getData().getIncomeToday() / user.getData().getExchangeRate();
            incomesTxt.setText(String.format(getResources().getString(R.string.today_income), String.format("%.2f", income)));
            TextView appentriceTxt = (TextView) findViewById(R.id.todayApprentice);
            // The apprentice count is passed unscaled into the today_apprentice format.
            appentriceTxt.setText(String.format(getResources().getString(R.string.today_apprentice), user.getData().getApprenticeToday()));


            // The red dot shows while there is no current access token. The tracker below keeps it
            // in step when the token changes later, and each call to refreshUi creates a new
            // tracker.
            final View pointRedView = findViewById(R.id.view_main_point_red);
            if (AccessToken.getCurrentAccessToken() == null) {
                pointRedView.setVisibility(View.VISIBLE);

            } else {
                pointRedView.setVisibility(View.GONE);
            }
            new AccessTokenTracker() {
                @Override
                protected final void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

                    if (currentAccessToken == null) {
                        pointRedView.setVisibility(View.VISIBLE);
                    } else {
                        pointRedView.setVisibility(View.GONE);
                    }

                }
            };
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no network a toast is shown, but the switch below still runs and opens the chosen
        // screen.
        if (!UtilHttp.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showToastForced(getString(R.string.notice_connection_error));

        }
        switch (v.getId()) {
            case R.id.main_make_money:
                startActivity(new Intent(this, ActivityModule.class));
                break;
            case R.id.main_withdraw:
                startActivity(new Intent(this, ActivityWithdraw.class));
                break;
            case R.id.main_making_friend:
                startActivity(new Intent(this, ActivityMakingFriends.class));
                break;

            // Both the number area and the details button open the single-list details screen.
            case R.id.view_number_detail:
            case R.id.button_main_details:

                startActivity(new Intent(this, ActivityDetails2.class));
                break;

            case R.id.view_about_us:
                startActivity(new Intent(getApplicationContext(), ActivityAbout.class));
                break;
            case R.id.prenium_task:
                startActivity(new Intent(this, ActivityTaskSuper.class));
                break;

        }
    }


    /**
     * Leaves the header's left text unchanged on the home screen.
     */
    @Override
    protected final void setHeaderLeft(TextView headerLeftTxt) {
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Code 1 shows the long toast and falls through to the code 2 check.
        switch (msg.what) {
            case 0:
                refreshUi();
                break;
            case 1:
                Toast.makeText(this, getResources().getString(R.string.notice_connection_error),
                        Toast.LENGTH_LONG).show();
                // falls through
            case 2:
                // The dialog appears only for a user marked as new. On registration, the returned
                // user replaces the field, is saved under the same cache key and redraws the
                // figures.
                if (user != null && user.getData() != null && user.getData().isNew()) {
                    FlurryAgent.logEvent(getClass().getSimpleName() + "show_invite_code");
                    new RegisterDialog(this, user, new RegisterDialog.RegisterListener() {
                        @Override
                        public void onRegistered(BeanUser newUser) {
                            user = newUser;
                            MyApplication.saveData(user, "PREF_DATA_USER");
                            refreshUi();
                        }
                    }).show();
                }
                break;
        }
        return false;
    }
}
