/*
 * Runs the splash screen: it first decides whether to show an update dialog, then loads the cached
 * user data and opens the main screen. A worker thread builds UpdateInfo and sends 3 to show the
 * update dialog or 4 to start loading. On 4, with a network connection, a loader thread races a
 * 7-second watchdog, and whichever wins sends 1 or -2. On 1, flagged cached data is refreshed in
 * the background and the main screen opens no sooner than 2 s after onCreate. On -2 or 2, a
 * no-connection dialog appears, and agreeing to it ends the process.
 */
package com.zenlerix.money.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import bolts.AppLinks;

import com.lionmobi.schedul.ReceiverWakeful4Alarm;
import com.lionmobi.update.UpdateInfo;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.dialog.DownloadDialog;
import com.zenlerix.money.dialog.NoConnectionDialog;
import com.zenlerix.money.dialog.UpdateDialog;
import com.zenlerix.money.engine.UtilHttp;

import java.util.Timer;
import java.util.TimerTask;

public class ActivitySplash extends BaseActivity implements Handler.Callback, UpdateInfo.Callback,
        NoConnectionDialog.AgreeListener {
    private static final String TAG = ActivitySplash.class.getSimpleName();

    /**
     * This is static and replaced on each onCreate. The update worker, the watchdog and the loader
     * all post through it.
     */
    static Handler handler;
    /**
     * Written by the loader thread and read by the watchdog when it runs.
     */
    BeanUser user;

    UpdateInfo updateInfo;
    private DownloadDialog progressDialog;

    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        startTime = System.currentTimeMillis();

        handler = new Handler(getMainLooper(), this);

        new Thread(new Runnable() {
            @Override
            public final void run() {
                updateInfo = new UpdateInfo(ActivitySplash.this,
                        MyApplication.preferences, handler, ActivitySplash.this);

                // Show the dialog only when enabled, and at most once a day unless it repeats every time
                boolean showDialog = true;
                // && binds tighter than ||. If updates are disabled, nothing is shown. If they are
                // enabled but not shown every time and the stored date is today, nothing is shown.
                // Otherwise the dialog is shown.
                if (!updateInfo.config.enabled || !updateInfo.config.showEveryTime
                        && UpdateInfo.currentDate().equals(updateInfo.preferences.getString("last_show_date", ""))) {
                    showDialog = false;
                }
                if (showDialog) {
                    // Saving today's date before the dialog appears means that, without
                    // showEveryTime, the dialog is shown at most once per day.
                    updateInfo.preferences.edit().putString("last_show_date",
                            UpdateInfo.currentDate()).commit();
                }

                if (showDialog) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        }).start();

        // The inbound app link target is only logged.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetUrl != null) {
            Log.i(TAG, "App Link Target URL: " + targetUrl.toString());
        }

        // The alarm is set up only when the stored status is 0 or missing. Any other value is
        // taken to mean the alarm is already running.
        switch (MyApplication.preferences.getInt("PREF_STATUS_NOTIFICATION", 0)) {
            case 0:
                Log.i(TAG, "->checkSchedulJobs()-->setup alram");
                new ReceiverWakeful4Alarm().setupAlarm(getApplicationContext());
                break;
            default:
                Log.i(TAG, "->checkSchedulJobs()--> alram: is running");
                break;
        }
    }

    @Override
    protected final void setHeaderLeft(TextView textView) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A failed or timed-out load (-2) and having no network (2) both show the same dialog,
            // whose agree action exits.
            case -2:
            case 2:
                NoConnectionDialog dialog = new NoConnectionDialog(this);
                dialog.agreeListener = this;
                dialog.show();
                break;

            case 1:
                Log.i(getPackageName(), "=======================activity_spalash_MESSAGE_DATA_INIT_FROM_SERVER_COMPLETED===============");

                // User and details are always marked, so they are reloaded below whatever was
                // flagged before.
                PrefFlags.flags.put("PREF_DATA_USER", true);
                PrefFlags.flags.put("PREF_DATA_DETAILS", true);

                // All the empty cases fall through to the last one. Each of these seven keys whose
                // flag is true gets its cached data fetched on its own thread. Other keys are
                // skipped.
                for (String flag : PrefFlags.flags.keySet()) {
                    if (PrefFlags.flags.get(flag)) {
                        switch (flag) {
                            case "PREF_DATA_FRIENDS": {
                            }
                            case "PREF_DATA_DETAILS": {
                            }
                            case "key_data_package_installed": {
                            }
                            case "PREF_DATA_TASK_LIST": {
                            }
                            case "PREF_DATA_SUPER_TASK": {
                            }
                            case "PREF_DATA_PARAM_FACEBOOK_PERMISSION": {
                            }
                            case "PREF_DATA_MODULE_ITEM": {
                                Log.i(getPackageName(), "=======================" + flag + "===============");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyApplication.getCachedData(flag);
                                    }
                                }).start();
                                break;
                            }
                        }
                    }
                }

                long currentTime = System.currentTimeMillis();

                long difference = currentTime - startTime;
                // Keeps the splash on screen for at least 2 s. If 300 ms have passed, goToMain is
                // posted with a 1700 ms delay.
                if (difference < 2000) {
                    handler.postDelayed(goToMain, 2000 - difference);
                } else {
                    handler.post(goToMain);
                }
                break;

            case 3:
                // The update dialog takes over, and message 4 is not sent on this path.
                new UpdateDialog(this, updateInfo).show();
                break;
            case 999:
                // The progress is copied from updateInfo into the dialog made in createDialog,
                // which must exist before a 999 message arrives.
                int progress = updateInfo.progress;
                progressDialog.progressBar.setProgress(progress);
                break;
            case 4://start load data
                if (UtilHttp.isNetworkConnected(MyApplication.appContext)) {
                    // This is a 7000 ms watchdog. If the user is still null by then, -2 opens the
                    // no-connection dialog. Once it runs, only it sends the result, 1 or -2.
                    final Timer timer = new Timer();
                    final TimerTask watchdog = new TimerTask() {
                        @Override
                        public final void run() {
                            // If the loader set the user before the deadline, this still reports
                            // success (1).
                            handler.sendEmptyMessage(user == null ? -2 : 1);
                        }
                    };
                    timer.schedule(watchdog, 7000);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(getPackageName(), "=======================activity_spalash_initData===============");
                            user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
                            if (user != null && watchdog.cancel()) {
                                // A successful load that cancels the watchdog before it runs
                                // schedules the main screen. Otherwise the watchdog reports.
                                timer.cancel();
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                } else {
                    handler.sendEmptyMessage(2);
                }
                break;
        }
        return false;
    }

    private final Runnable goToMain = new Runnable() {
        @Override
        public void run() {
            // finish() removes the splash from the back stack, so leaving the main screen does not
            // return here.
            Intent newIntent = new Intent(ActivitySplash.this, ActivityMain.class);
            startActivity(newIntent);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back from the splash ends the whole process, not just this activity.
        System.exit(0);
    }

    @Override
    public final void onAgree() {
        System.exit(0);
    }

    @Override
    public final Dialog createDialog() {
        // The download dialog is kept in a field so that 999 messages can update its progress bar.
        progressDialog = new DownloadDialog(this, updateInfo);
        return progressDialog;
    }
}
