/*
 * Runs as a started foreground service that checks whether the user carries out the first entry of
 * a cached task, then records and reports the outcome. onStartCommand loads the cached user and
 * task and branches on the entry's type. It either starts a worker thread that polls e.a until the
 * task's package has matched for the target minutes, or registers a receiver that waits for that
 * package to be installed. A removal receiver registered in onCreate deletes database rows for
 * uninstalled tracked packages and reports the uninstall to the server. The worker thread,
 * receivers and click listeners all share the task, user, taskDone, dialog and trackedPackages
 * fields, so task must be set by onStartCommand before any of them reads it.
 */
package com.zenlerix.money.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.lionmobi.a.e;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.activity.ActivityMain;
import com.zenlerix.money.activity.ActivityTask;
import com.zenlerix.money.activity.ActivityTaskDetail;
import com.zenlerix.money.activity.ActivityTaskSuper;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.DateUtil;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.SnackerWindow;
import com.zenlerix.money.data.TaskDao;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.engine.ParamAppUninstall;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamTask;
import com.zenlerix.money.engine.UtilHttp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Outcomes reach the UI through the main-looper handler. Message 0 means success and 1 means
 * interrupted, and both show a SnackerWindow whose button listener reads the dialog field to
 * dismiss it.
 */
public class ServiceTaskCheck extends Service implements Handler.Callback {

    private Handler handler;
	BeanUser user;
	BeanTask.DataEntity task;
	SnackerWindow dialog;
	private int taskId;
	private int taskType;
	private BeanTask.DataEntity.TaskListEntity taskEntry;
	private int target;
	private boolean taskDone;
    /**
     * Holds the distinct package_name values of the tasks table. They are loaded in onCreate,
     * appended on install and dropped on removal, so an uninstall triggers cleanup only for
     * packages listed here.
     */
    private List<String> trackedPackages;
    /**
     * Registered once in onCreate for ACTION_PACKAGE_REMOVED and unregistered in onDestroy.
     */
    private PackageChangeReceiver removalReceiver;
    /**
     * Stays null until a type 1 or 3 task whose package is not yet recorded needs to wait for an
     * install. Once it is set, later starts reuse it.
     */
    private PackageChangeReceiver installReceiver;

	public ServiceTaskCheck () {
	}

    @Override
    public void onCreate() {
        super.onCreate();
        TaskDao dao = MyApplication.dataManager;
        ArrayList<String> packages = new ArrayList<>();
        // The first argument true makes the query distinct, so each package name appears once even
        // when several task rows share it.
        Cursor cursor = dao.dbHelper.getWritableDatabase()
                .query(true, "tasks", new String[]{"package_name"}, null, null, null, null, null, null);
        // On an empty cursor moveToFirst leaves the position past the end, so isAfterLast is true
        // at once and the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            packages.add(cursor.getString(cursor.getColumnIndex("package_name")));
            cursor.moveToNext();
        }
        cursor.close();
        trackedPackages = packages;
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a package: URI as their data, and a filter without this scheme
        // would not match them.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        removalReceiver = new PackageChangeReceiver();
        registerReceiver(removalReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(removalReceiver);
        // The removal receiver was always registered in onCreate, but the install receiver exists
        // only after a wait, hence the null check.
        if (installReceiver != null) unregisterReceiver(installReceiver);
        super.onDestroy();
    }


    @Override
	public IBinder onBind(Intent intent) {
		// The service is meant only to be started, and binding to it throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        // Bound to the main looper so handleMessage, and the SnackerWindow it shows, run on the UI
        // thread rather than on the worker thread that sends the message. It is replaced on each
        // start command.
        handler = new Handler(getMainLooper(), this);
		try {
			// If the cache read throws, a toast is shown and the fields keep their earlier values.
			// On a first start those are zero, so taskType 0 matches no case below and no check
			// begins.
			user = (BeanUser)MyApplication.getCachedData("PREF_DATA_USER");
			task = (BeanTask.DataEntity)MyApplication.getCachedData("PREF_DATA_BEAN_TASK_DATA_ENTITY");
			// Only the first entry of the task list drives the check. An empty list leaves taskId,
			// target and taskType unchanged.
			if (task != null && task.getTaskList().size() > 0) {
				taskEntry = task.getTaskList().get(0);
				taskId = taskEntry.getId();
				target = taskEntry.getTarget();
				taskType = taskEntry.getType();
			}
		} catch (Exception e) {
			ToastUtil.showToastForced(getString(R.string.notice_service_not_available));
			e.printStackTrace();
		}

		// A random id from 1 up; 0 would not make the service foreground. It is also the
		// notification's request code.
		int nID = new Double(Math.random() * Integer.MAX_VALUE).intValue() + 1;

		Intent notificationIntent = new Intent(getApplicationContext(),ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), nID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.mipmap.icon_default).setContentTitle("");
		builder.setContentIntent(pendingIntent);
		startForeground(nID, builder.setContentText("").getNotification());

		int timeLimit;

		// Types 1 and 3 start timing only when hasTask reports the id as recorded; otherwise they
		// wait for an install. Type 2 times for target minutes, and type 5 for a fixed single
		// minute. Any other type only keeps the foreground notification.
		switch (taskType) {
			case 1:
			case 3:
				 timeLimit = target;
				if (MyApplication.dataManager.hasTask(taskId)) {
					startCheckThread(timeLimit);
				} else if (installReceiver == null) {
					// wait for the task's app to be installed; one receiver serves every start
					IntentFilter filter = new IntentFilter();
					filter.addDataScheme("package");
					filter.addAction(Intent.ACTION_PACKAGE_ADDED);
					installReceiver = new PackageChangeReceiver();
					registerReceiver(installReceiver, filter);
				}
				break;
			case 2:
				timeLimit = target;
				startCheckThread(timeLimit);
				break;
			case 5:
				timeLimit = 1;
				startCheckThread(timeLimit);
				break;
		}
		// START_STICKY asks the system to restart the service after it is killed, and the intent
		// is never read here, so a null intent on restart is harmless.
		return START_STICKY;
	}
	
	private void startCheckThread(final int minutes) {

		Thread t = new Thread(new Runnable() {
			public void run() {
				String checkRunStart = MyApplication.preferences.getString("KEY_check_run_start", "N");
				// The whole check is skipped unless the preference reads "Y". InterruptedAction
				// sets it back to "N".
				if ("Y".equals(checkRunStart)) {
					long endTime = computeEndTime(minutes);
					// taskDone starts true and is cleared at the first poll that does not match,
					// so it ends true only if every poll until endTime matched.
					taskDone = true;
					// the task's app has to stay in the foreground until the end time
					while (true) {
						try {
							long date = new Date().getTime();
							if (date > endTime)
								break;
							String pkg = e.a(getApplicationContext());
							Log.i("checkRun", pkg + "**************");

							// A null result or any other package name ends the check as failed. An
							// exception is printed and the loop polls again.
							if (pkg != null && task.getPackageName().equals(pkg)) {
							} else {
								taskDone = false;
								break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (taskDone) {
						task.taskStatus.isInstalled = 2;
						task.taskStatus.isRun = 1;
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						task.taskStatus.dateLastRun = DateUtil.formatDate(System.currentTimeMillis(), dateFormat);
						int taskType = ServiceTaskCheck.this.taskType;

						// Super tasks clear the preference that the install receiver set under the
						// package name. Other tasks persist by type: 3 updates the existing row
						// for the entry's id with is_run and last_run_date, 2 and 5 insert the
						// task, and 1 writes nothing here.
						if (task.getIsSuper()) {
							MyApplication.preferences.edit().remove(task.getPackageName()).commit();
						} else {
							switch (taskType) {
								case 3:
									task.taskStatus.dateInstall = task.taskStatus.dateLastRun;
									SQLiteDatabase db = MyApplication.dataManager.dbHelper.getWritableDatabase();
									ContentValues values = new ContentValues();
									values.put("is_run", task.taskStatus.isRun);
									values.put("last_run_date", task.taskStatus.dateLastRun);
									db.update("tasks", values, "task_id=?",
											new String[]{String.valueOf(task.getTaskList().get(0).getId())});
									break;
								case 2:
									MyApplication.dataManager.insertTask(task);
									break;
								case 5:
									MyApplication.dataManager.insertTask(task);
									break;
							}
						}

						// Any cached detail screen is closed before the result is announced.
						if (MyApplication.getDataCache().get("activity_task_detail") != null) {
							finishDetailActivity();
						}
						handler.sendEmptyMessage(0);
						final int taskId = task.getTaskList().get(0).getId();
						// The completion report goes out on its own thread because
						// UtilHttp.processSynicPost is called synchronously.
						new Thread(new CompletionReport(ServiceTaskCheck.this, taskId)).start();
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		});
		t.start();
	}
	
	static void finishDetailActivity() {
		// Callers check the cache entry for null first, since this casts and finishes whatever is
		// stored under the key.
		ActivityTaskDetail taskDetail = (ActivityTaskDetail)MyApplication.getDataCache().get("activity_task_detail");
		taskDetail.finish();
		MyApplication.getDataCache().remove("activity_task_detail");
	}
	
	// Waits until the task's app is in the foreground, then returns the time the check ends.
	private long computeEndTime (int minutes) {
		// The loop has no pause or time limit, so it spins until a poll returns the task's package
		// name.
		while (true) {
			try {
				String pkg = e.a(getApplicationContext());
				Log.i("getEndTime", pkg + "************");
				if (pkg == null || !pkg.equals(task.getPackageName()))
					continue;
				long date = new Date().getTime();
				// The end time is the first matching moment plus minutes in milliseconds. For
				// example, 3 minutes gives 3 * 60 * 1000 = 180000 ms after that match.
				return date + minutes * 60 * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                // The reward shown is points divided by the user's exchange rate. For example, 500
                // points at a rate of 1000 gives 0.5, which is stored and shown as "0.50".
                double points = task.getTaskList().get(0).getPoint();
                double exchangeRate = user.getData().getExchangeRate();
                double earnMoney = points / exchangeRate;
                MyApplication.preferences.edit().putString("earn_money", String.format("%.2f", earnMoney)).commit();
                // These four cached-data keys are flagged true in the shared flag map, the same
                // keys the completion report flags on a successful server reply.
                PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
                PrefFlags.flags.put("PREF_DATA_SUPER_TASK", true);
                PrefFlags.flags.put("PREF_DATA_DETAILS", true);
                PrefFlags.flags.put("PREF_DATA_USER", true);

                dialog = SnackerWindow.getInstance(getApplicationContext())
                        .setMessage(String.format(getString(R.string.task_finished), String.format("%.2f", earnMoney)), "Back")
                        .setActionListener(new SuccessAction(this)).show();
                break;
            case 1:
                dialog = SnackerWindow.getInstance(getApplicationContext()).setMessage(getString(R.string.task_interrupt), "BACK")
                        .setActionListener(new InterruptedAction(this)).show();
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, and that method is not
        // overridden here.
        return false;
    }

	/**
	 * One class serves both registrations and tells them apart by action. Each instance only sees
	 * the actions of the filter it was registered with.
	 */
	public final class PackageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// The data string has the form "package:name", so stripping the prefix leaves the
				// bare package name for comparison.
				String pkg = intent.getDataString().replace("package:", "");
				// Only an install of the cached task's own package counts, and other installs are
				// ignored.
				if(task.getPackageName().equals(pkg)) {
					task.taskStatus.isInstalled = 2;
					task.taskStatus.isRun = 3;
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					task.taskStatus.dateInstall = DateUtil.formatDate(System.currentTimeMillis(), dateFormat);
					if (task.getIsSuper()) {
						MyApplication.preferences.edit().putBoolean(task.getPackageName(), true).commit();
					} else {
						MyApplication.dataManager.insertTask(task);
					}

					taskDone = true;

					// Tracking the newly installed package means a later uninstall removes its
					// rows. The contains check keeps the list free of duplicates.
					if (!trackedPackages.contains(task.getPackageName())) {
						trackedPackages.add(task.getPackageName());
					}

					dialog = SnackerWindow.getInstance(getApplicationContext())
							.setMessage(getString(R.string.install_success), "BACK")
							.setActionListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (MyApplication.getDataCache().get("activity_task_detail") != null) {
										finishDetailActivity();
									}
									Intent intent = new Intent(ServiceTaskCheck.this, ActivityTaskDetail.class);
									// For super tasks the destination becomes ActivityTaskSuper,
									// and any cached instance of it is finished and removed from
									// the cache first.
									if (task.getIsSuper()) {
										intent = new Intent(ServiceTaskCheck.this, ActivityTaskSuper.class);
										ActivityTaskSuper taskSuper = (ActivityTaskSuper) MyApplication.getDataCache().get("ACTIVITY_SUPER_TASK");
										if (taskSuper != null)
											taskSuper.finish();
										MyApplication.getDataCache().remove("ACTIVITY_SUPER_TASK");
									}
									// A Service context has no activity task of its own, so
									// starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									ServiceTaskCheck.this.startActivity(intent);
									// This dismisses whatever window the dialog field holds when
									// the button is clicked, which is the last one shown.
									dialog.dismiss();
								}
							}).show();
					Log.i("AppInstallReceiver", "app installed ....***************");
				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

                final String pkg = intent.getDataString().replace("package:", "");

                // Each match deletes every tasks row for the package and posts an uninstall report
                // from a background thread.
                for (int i = 0; i < trackedPackages.size(); i++) {
                    if (trackedPackages.get(i).equals(pkg)) {
                        MyApplication.dataManager.dbHelper.getWritableDatabase().delete("tasks", "package_name=?", new String[]{pkg});
                        trackedPackages.remove(pkg);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The user may not be loaded if no start command has run yet, so
                                // it is read from the cache here.
                                if (user == null) {
                                    user = (BeanUser)MyApplication.getCachedData("PREF_DATA_USER");
                                }
                                ParamAppUninstall param = new ParamAppUninstall((ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE"), user.getData().getUserId(), pkg);
                                try {
                                    UtilHttp.processSynicPost(UtilHttp.UrlTest, param);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
			}
		}
	}

    /**
     * Reads check.user when it runs rather than at construction, so it uses the service's current
     * user. A failed call or a non-success code is only printed, with no retry.
     */
    static final class CompletionReport implements Runnable {

        final ServiceTaskCheck check;
        final int taskId;

        CompletionReport(ServiceTaskCheck check, int taskId) {
            this.check = check;
            this.taskId = taskId;
        }

        public final void run() {
            ParamTask paramTaskFinished = new ParamTask((ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE"),
                    ParamBase.ACTION_TASK_COMPLETE, check.user.getData().getUserId(), String.valueOf(taskId));
            try {
                int code = UtilHttp.processSynicPost(UtilHttp.UrlTest, paramTaskFinished).getIntValue("code");
                if (code == UtilHttp.CODE_RESPONSE_SUCCESS) {
                    // On a success code, the four cached-data keys are flagged true, matching what
                    // handleMessage sets on success.
                    PrefFlags.flags.put("PREF_DATA_USER", true);
                    PrefFlags.flags.put("PREF_DATA_DETAILS", true);
                    PrefFlags.flags.put("PREF_DATA_TASK_LIST", true);
                    PrefFlags.flags.put("PREF_DATA_SUPER_TASK", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the success window's button. It records that navigation came from the snackbar,
     * finishes any cached ActivityTask, plus any cached ActivityTaskSuper for super tasks, and
     * then opens a fresh one.
     */
    static final class SuccessAction implements View.OnClickListener {

        final ServiceTaskCheck service;

        SuccessAction(ServiceTaskCheck service) {
            this.service = service;
        }

        public final void onClick(View v) {
            MyApplication.preferences.edit().putString("from_snackbar", "Y").commit();
            Intent intent = new Intent(service, ActivityTask.class);
            if (service.task.getIsSuper()) {
                intent = new Intent(service, ActivityTaskSuper.class);
                ActivityTaskSuper taskSuper = (ActivityTaskSuper) MyApplication.getDataCache().get("ACTIVITY_SUPER_TASK");
                if (taskSuper != null)
                    taskSuper.finish();
                MyApplication.getDataCache().remove("ACTIVITY_SUPER_TASK");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTask activityTask = (ActivityTask) MyApplication.getDataCache().get("activity_task");
            if (activityTask != null)
                activityTask.finish();
            MyApplication.getDataCache().remove("activity_task");
            service.startActivity(intent);
            service.dialog.dismiss();
        }
    }

    /**
     * Handles the interrupted window's button. It resets KEY_check_run_start to "N", which stops
     * later check threads from running until the flag is set to "Y" again.
     */
    static final class InterruptedAction implements View.OnClickListener {

        final ServiceTaskCheck service;

        InterruptedAction(ServiceTaskCheck service) {
            this.service = service;
        }

        public final void onClick(View v) {
            MyApplication.preferences.edit().putString("from_snackbar", "Y").commit();
            MyApplication.preferences.edit().putString("KEY_check_run_start", "N").commit();
            Intent intent;
            // When key_task_type is "NORMAL", the user returns to a fresh detail screen with any
            // cached one closed first; otherwise the user returns to ActivityTask.
            if ("NORMAL".equals(MyApplication.preferences.getString("key_task_type", null))) {
                if (MyApplication.getDataCache().get("activity_task_detail") != null) {
                    ServiceTaskCheck.finishDetailActivity();
                }
                intent = new Intent(service, ActivityTaskDetail.class);
            } else {
                intent = new Intent(service, ActivityTask.class);
            }
            // For super tasks this overrides the choice made above.
            if (service.task.getIsSuper()) {
                intent = new Intent(service, ActivityTaskSuper.class);
                ActivityTaskSuper taskSuper = (ActivityTaskSuper) MyApplication.getDataCache().get("ACTIVITY_SUPER_TASK");
                if (taskSuper != null)
                    taskSuper.finish();
                MyApplication.getDataCache().remove("ACTIVITY_SUPER_TASK");
            }
            ActivityTask activityTask = (ActivityTask) MyApplication.getDataCache().get("activity_task");
            if (activityTask != null)
                activityTask.finish();
            MyApplication.getDataCache().remove("activity_task");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
            service.dialog.dismiss();
        }
    }
}
