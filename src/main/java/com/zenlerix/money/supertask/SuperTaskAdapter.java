/*
 * Binds the super-task list, where each row is one app with its banner, logo, name, description
 * and a container of sub-task rows. The row count and data are re-read from the activity's appList
 * whenever getItemCount runs. A sub-task is shown as done, struck through and not clickable, when
 * the server marks it finished or pending. It is also shown as done when it is a share task whose
 * app matches the stored from_channel, or a type 3 task whose package is installed and has no true
 * preference flag under its name. Other sub-tasks get a click action by type: type 3 launches or
 * opens the app's page, and like (7) and share (6) post messages to the activity's handler.
 * completeTask reports a completion to the server on a worker thread and sets refresh flags when
 * it succeeds.
 */
package com.zenlerix.money.supertask;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.activity.ActivityTaskSuper;
import com.zenlerix.money.activity.ActivityWebView;
import com.zenlerix.money.bean.BeanSuperTask.DataEntity.AppListEntity;
import com.zenlerix.money.bean.BeanSuperTask.DataEntity.AppListEntity.TaskListEntity;
import com.zenlerix.money.bean.BeanTask;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.data.TaskHelper;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.engine.ParamBase;
import com.zenlerix.money.engine.ParamTask;
import com.zenlerix.money.engine.UtilHttp;
import com.zenlerix.money.service.ServiceTaskCheck;

import java.util.ArrayList;
import java.util.List;

public final class SuperTaskAdapter extends RecyclerView.Adapter<SuperTaskAdapter.SuperTaskViewHolder> {

	/**
	 * Holds one row's views, looked up once when the row is created.
	 */
	public final class SuperTaskViewHolder extends RecyclerView.ViewHolder {
		final View banner;
		final ImageView logo;
		final TextView appName;
		final TextView appDesc;
		final LinearLayout taskContainer;

		public SuperTaskViewHolder(View view) {
			super(view);
			banner = view.findViewById(R.id.view_task_super_banner);
			logo = (ImageView) view.findViewById(R.id.view_task_super_logo);
			appName = (TextView) view.findViewById(R.id.text_task_super_app_name);
			appDesc = (TextView) view.findViewById(R.id.text_task_super_app_des);
			taskContainer = (LinearLayout) view.findViewById(R.id.container_super_task_subitems);
		}
	}

	/**
	 * Refreshed from the activity in getItemCount, so onBindViewHolder indexes the same list the
	 * count came from.
	 */
	private List<AppListEntity> appList;

	private final LayoutInflater inflater;
	final Resources resources;
	final Handler handler;
	final ActivityTaskSuper activity;

	public SuperTaskAdapter(final ActivityTaskSuper activity, final Handler handler, final Resources resources) {
		inflater = LayoutInflater.from(MyApplication.appContext);
		this.resources = resources;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final int getItemCount() {
		// Re-read on each call, so replacing activity.appList and notifying the adapter is enough
		// to show new data.
		appList = activity.appList;
		return appList == null ? 0 : appList.size();
	}

	@Override
	public final SuperTaskViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return new SuperTaskViewHolder(inflater.inflate(R.layout.item_super_task_list, parent, false));
	}

	/**
	 * Checks membership in the cached list of installed packages; any exception, including a
	 * missing cache (null list) or a wrong type, yields false.
	 */
	static boolean isPackageInstalled(final String packageName) {
	    boolean installed;
	    try {
	    	final ArrayList<String> installedPackages = (ArrayList<String>) MyApplication.getCachedData("key_data_package_installed");
			installed = installedPackages.contains(packageName);
		} catch (final Exception e) {
			e.printStackTrace();
			installed = false;
		}
	    return installed;
	}

	@Override
	public final void onBindViewHolder(final SuperTaskViewHolder holder, final int position) {
		final AppListEntity dataTask = appList.get(position);
		// view_task_super_banner

		final ImageLoader imageLoader = ImageLoader.getInstance();
		final String url = dataTask.getBanner();
		// The banner is a plain View, not an ImageView, so the loaded bitmap is wrapped as its
		// background drawable in the load callback, unless the row was bound to another app since.
		holder.banner.setTag(url);
		final SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener() {

			@Override
			public final void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
				// Compares with the exact url object set on this binding; once the row is rebound
				// to another app the tag changes and a late bitmap is dropped.
				if (holder.banner.getTag() == url) {
					holder.banner.setBackgroundDrawable(new BitmapDrawable(resources, loadedImage));
				}
			}

		};
		imageLoader.loadImage(url, simpleImageLoadingListener);

		ImageLoader.getInstance().displayImage(dataTask.getLogo(), holder.logo);
		holder.appDesc.setText(dataTask.getDescription());

		holder.appName.setText(dataTask.getName());

		// Read once per bind; it is cleared below after the first matching share task, so it is
		// reported only once.
		String fromChannel = MyApplication.preferences.getString("from_channel", null);
		// Example: package installed and its preference flag absent or false gives true, and the
		// row's type 3 sub-tasks are shown as done.
		final boolean signUpParamsDone = isPackageInstalled(dataTask.getPackageName()) && !MyApplication.preferences
				.getBoolean(dataTask.getPackageName(), false);

		// 这个子项表示的是一个超级任务下的其中一个子任务，即app对应的一个子任务
		int counter = 0;
		for (final TaskListEntity task : dataTask.getTaskList()) {
			// Recycled rows keep their earlier sub-views; they are reused by index, only
			// missing ones are inflated and extra ones are removed after the loop.
			View view = holder.taskContainer.getChildAt(counter);
			if (view == null) {
				view = inflater.inflate(R.layout.item_super_task, holder.taskContainer, false);
				holder.taskContainer.addView(view, counter);
			}
			counter++;

			view.findViewById(R.id.text_task_list_item_hot_point).setVisibility(View.GONE);
			view.findViewById(R.id.linear_marks).setVisibility(View.GONE);

			final TextView taskName = (TextView) view.findViewById(R.id.taskName);
			// getTitle() and getDescription() must be non-null, because trim is called on them.
			taskName.setText(task.getTitle().trim());
			final TextView taskDesc = (TextView) view.findViewById(R.id.taskDesc);
			taskDesc.setText(task.getDescription().trim());

			final TextView taskPoint = (TextView) view.findViewById(R.id.text_task_list_item_init_point);
			taskPoint.setText("" + task.getPoint());

			final View taskFinished = view.findViewById(R.id.layout_fifth);
			final View taskUnFinished = view.findViewById(R.id.layout_fourth);

			final ImageView taskImg = (ImageView)view.findViewById(R.id.taskImg);
			if (3 == task.getType()) {//下载app
				taskImg.setImageResource(R.mipmap.cash_icon_download);
			} else if (6 == task.getType()) {//facebook分享
				taskImg.setImageResource(R.mipmap.cash_icon_fb);
			} else if (7 == task.getType()) {//facebook点赞
				taskImg.setImageResource(R.mipmap.cash_icon_like);
			} else if (8 == task.getType()) {
				taskImg.setImageResource(R.mipmap.cash_icon_survery);
			}


			// && binds tighter than ||, so the channel match counts only for type 6 and the
			// installed check only for type 3.
			if (("Y".equals(task.getIsFinished()) || "P".equals(task.getIsFinished())
					|| dataTask.getPackageName().equals(fromChannel) && 6 == task.getType()
					|| signUpParamsDone && 3 == task.getType())) {
				// Pending tasks and channel-matched share tasks show the "checking" text instead
				// of plain done.
				if ("P".equals(task.getIsFinished())
						|| dataTask.getPackageName().equals(fromChannel) && 6 == task.getType()) {
					final TextView tv = ((TextView) view.findViewById(R.id.task_checking));
					tv.setText(MyApplication.appContext.getResources().getText(R.string.task_checking));
				}
				taskFinished.setVisibility(View.VISIBLE);
				taskUnFinished.setVisibility(View.GONE);
				// A recycled sub-view may still carry an unfinished task's action.
				view.setOnClickListener(null);
				// 给任务加删除线
				taskName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				((TextView) view.findViewById(R.id.task_finish_point)).setText("" + task.getPoint());

				// The preference is removed and the completion is sent, and the local copy is
				// nulled so later share tasks in this row no longer match.
				if (dataTask.getPackageName().equals(fromChannel) && 6 == task.getType()) {
					MyApplication.preferences.edit().remove("from_channel").commit();
					completeTask(task.getId());
					fromChannel = null;
				}

			} else {
				taskFinished.setVisibility(View.GONE);
				taskUnFinished.setVisibility(View.VISIBLE);
				// Clears the strike-through that a recycled sub-view may still carry from a
				// finished task.
				taskName.getPaint().setFlags(0);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public final void onClick(final View view) {
						// A like click marks the task "Y" locally, so a second click before the
						// row is rebound only shows this toast.
						if ("Y".equals(task.getIsFinished())) {
							ToastUtil.showToastForced("you have done this task!");
							return;
						}
						MyApplication.getDataCache().put("ACTIVITY_SUPER_TASK", activity);
						MyApplication.preferences.edit().remove("from_snackbar").commit();
						switch (task.getType()) {
						case 3:// 下载安装任务，普通任务
							final BeanTask.DataEntity beanTaskForLaunch = new BeanTask.DataEntity();

							beanTaskForLaunch.setName(dataTask.getName());
							beanTaskForLaunch.setPackageName(dataTask.getPackageName());
							// The launch bean is always built from the app's first sub-task,
							// whichever sub-task was clicked.
							beanTaskForLaunch.setTotalPoint(dataTask.getTaskList().get(0).getPoint());
							beanTaskForLaunch.setUrl(dataTask.getUrl());

							final boolean isSuper = "1".equals(dataTask.getTaskList().get(0).getIs_supper());
							beanTaskForLaunch.setIsSuper(isSuper);

							final BeanTask.DataEntity.TaskListEntity mainTask = new BeanTask.DataEntity.TaskListEntity();
							mainTask.setId(dataTask.getTaskList().get(0).getId());
							mainTask.setTarget(dataTask.getTaskList().get(0).getTarget());
							mainTask.setPoint(dataTask.getTaskList().get(0).getPoint());
							final List<BeanTask.DataEntity.TaskListEntity> mainTasks = new ArrayList<BeanTask.DataEntity.TaskListEntity>();
							mainTasks.add(mainTask);
							beanTaskForLaunch.setTaskList(mainTasks);

							// The type saved for ServiceTaskCheck is 2 when the app was already
							// installed and got launched, or 3 when the web page was opened to get
							// it.
							int actualType = 3;

							final boolean isInstalled = isPackageInstalled(beanTaskForLaunch.getPackageName());
							if (isInstalled) {
								MyApplication.preferences.edit().putString("KEY_check_run_start", "Y").commit();
								final Context context = MyApplication.appContext;
								TaskHelper.launchApp(context, beanTaskForLaunch.getPackageName());

								actualType = 2;
							} else {
								final Intent intent = new Intent(
										MyApplication.appContext, ActivityWebView.class);
								intent.putExtra("web_url", beanTaskForLaunch.getUrl());
								activity.startActivity(intent);
							}
							beanTaskForLaunch.getTaskList().get(0)
									.setType(actualType);

							// The bean is saved before ServiceTaskCheck is started.
							MyApplication.saveData(beanTaskForLaunch, "PREF_DATA_BEAN_TASK_DATA_ENTITY");
							MyApplication.appContext.startService(new Intent(MyApplication.appContext, ServiceTaskCheck.class));

							break;

						case 7:
							// Like: message -6 carries the task to the activity's handler, the
							// completion is sent at once, and message -9 follows 2 seconds later.
							final Message msg = handler.obtainMessage();
							msg.what = -6;
							msg.getData().putParcelable("URL_FACEBOOK_LIKE", task);
							handler.sendMessage(msg);

							completeTask(task.getId());
							task.setIsFinished("Y");

							handler.sendEmptyMessageDelayed(-9, 2000);
							break;
						case 6:
							// Share: only message -7 is sent; no completion is reported from this
							// click.
							final Message msgShare = handler.obtainMessage();
							msgShare.what = -7;
							msgShare.getData().putParcelable("URL_FACEBOOK_SHARE", task);

							handler.sendMessage(msgShare);

							break;
						default:
							break;
						}
					}

				});

			}
		// end of the subitems bindView of supertask

		}
		// Removes the sub-views left over from an earlier binding; when the counts match, zero
		// views are removed.
		holder.taskContainer.removeViews(counter, holder.taskContainer.getChildCount() - counter);

	}

	final void completeTask(final int taskId) {
		// Read on the calling thread; the worker thread then only uses the captured value.
		final BeanUser beanUser = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Without a cached user nothing is sent.
					if (beanUser == null || beanUser.getData() == null) {
						return;
					}

					final ParamTask param = new ParamTask((ParamBase) MyApplication.getCachedData("PREF_DATA_PARAM_BASE"),
							ParamBase.ACTION_TASK_COMPLETE,
							beanUser.getData().getUserId(), String.valueOf(taskId));

					// Posted synchronously, which is why this runs on a worker thread; only the
					// response's code field is used.
					final int code = UtilHttp.processSynicPost(
							UtilHttp.UrlTest, param).getIntValue("code");

					// Only a success code sets the refresh flags; other codes and any exception
					// leave them unchanged, and exceptions are only printed.
					if (code == UtilHttp.CODE_RESPONSE_SUCCESS) {
						PrefFlags.flags.put("PREF_DATA_DETAILS",true);
						PrefFlags.flags.put("PREF_DATA_SUPER_TASK",true);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
}
