/*
 * Runs as the launch screen. It starts push, writes a fresh date code, clears share records not
 * tagged with today's key, and sends four requests whose callbacks each write their own part of
 * the state. Settings go to SpUtils and to static fields in MyApplication, and the user profile
 * sets MyApplication.userId, which HomeActivity checks before showing the article page. Failed or
 * malformed responses are dropped without a message. Nothing in this class starts another
 * activity.
 */
package com.zenlerix.money.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.ArticleProgramBean;
import com.zenlerix.money.bean.UserBean;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.http.StringCallback;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends Activity {
	List<ArticleProgramBean> articlePrograms = new ArrayList<ArticleProgramBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_activity_layout);
		initApp();
	}

	@SuppressLint("SimpleDateFormat")
	private void initApp() {
		// Push is set up with debug output on and the application instance, before any request is
		// sent.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(MyApplication.getInstance());
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		Random random = new Random();
		int nouse = random.nextInt();
		// Uses the same scheme as HomeActivity.initIdentity: abs(nextInt / 1,000,000) gives 0 to
		// 2147, which is appended to the yyMMdd string.
		int num = Math.abs(nouse / 1000000);
		SpUtils.putDateCode(sdf.format(new Date()) + num);
		resetDailyShareRecords();
		// The four requests are sent in this order, but each result is handled only in its own
		// callback and writes its own keys, so nothing here depends on the order of the replies.
		fetchShareConfig();
		fetchInitConfig();
		fetchNotices();
		fetchUserInfo();
	}

	/**
	 * The settings response and its error are both ignored.
	 */
	private void fetchNotices() {
		HttpApi.getInstance().getSettings(new StringCallback() {
			@Override
			public void onResponse(String response, Call call, Response httpResponse) {
			}

			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}

	private void resetDailyShareRecords() {
		final Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int date = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so March gives 2 in this key. A record string survives
		// only if it contains the key; otherwise it is reset to empty.
		final String curDate = year + "-" + month + "-" + date;
		String wxSaveDate = SpUtils.getString("wxSaveContent");
		if (!wxSaveDate.contains(curDate)) {
			SpUtils.putString("wxSaveContent", "");
		}
		String qqSaveDate = SpUtils.getString("qqSaveContent");
		if (!qqSaveDate.contains(curDate)) {
			SpUtils.putString("qqSaveContent", "");
		}
	}

	private void fetchInitConfig() {
		// Requests getShareConfig; on IsError false, the DataList object goes to saveShareConfig.
		HttpApi.getInstance().getShareConfig(new StringCallback() {

			@Override
			public void onResponse(String response, Call call, Response httpResponse) {
				try {
					JSONObject json = new JSONObject(response);
					// Any reply other than IsError false, and any JSONException including a
					// missing key, leaves the stored settings as they were.
					if (json.getBoolean("IsError") == false) {
						JSONObject config = json.getJSONObject("DataList");
						saveShareConfig(config);

					}

				} catch (JSONException e) {
				}
			}

			@Override
			public void onError(Call call, Exception e) {

			}

		});
	}

	private void saveShareConfig(JSONObject json) {
		try {
			// Each value is stored only when non-empty, so a blank keeps the previous preference.
			// getString throws for a missing key, and the catch then stops the copy: keys written
			// before it are kept and the rest are skipped.
			if (!TextUtils.isEmpty(json.getString("shareArticle"))) {
				SpUtils.putString("shareArticle", json.getString("shareArticle"));
			}
			if (!TextUtils.isEmpty(json.getString("readArticle"))) {
				SpUtils.putString("readArticle", json.getString("readArticle"));
			}
			if (!TextUtils.isEmpty(json.getString("stTotal"))) {
				SpUtils.putString("stTotal", json.getString("stTotal"));
			}
			if (!TextUtils.isEmpty(json.getString("shareReward"))) {
				SpUtils.putString("shareReward", json.getString("shareReward"));
			}

			if (!TextUtils.isEmpty(json.getString("stNumber"))) {
				SpUtils.putString("stNumber", json.getString("stNumber"));
			}

			if (!TextUtils.isEmpty(json.getString("shareTime"))) {
				SpUtils.putString("shareTime", json.getString("shareTime"));
			}
			if (!TextUtils.isEmpty(json.getString("GrantTotalMoney"))) {
				SpUtils.putString("GrantTotalMoney", json.getString("GrantTotalMoney"));
			}
			if (!TextUtils.isEmpty(json.getString("RuleUrl"))) {
				SpUtils.putString("RuleUrl", json.getString("RuleUrl"));
			}
			if (!TextUtils.isEmpty(json.getString("stOne"))) {
				SpUtils.putString("stOne", json.getString("stOne"));
			}
			if (!TextUtils.isEmpty(json.getString("stTwo"))) {
				SpUtils.putString("stTwo", json.getString("stTwo"));
			}
			if (!TextUtils.isEmpty(json.getString("stThree"))) {
				SpUtils.putString("stThree", json.getString("stThree"));
			}

			if (!TextUtils.isEmpty(json.getString("shareArticleNum"))) {
				SpUtils.putString("shareArticleNum", json.getString("shareArticleNum"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fetchShareConfig() {
		// Requests getServerConfig and passes its DataList to saveServerConfig.
		HttpApi.getInstance().getServerConfig(new StringCallback() {
			@Override
			public void onResponse(String response, Call call, Response httpResponse) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getBoolean("IsError") == false) {
						JSONObject config = json.getJSONObject("DataList");
						saveServerConfig(config);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onError(Call call, Exception e) {

			}
		});
	}

	final void saveServerConfig(JSONObject json) throws JSONException {
		// All four preferences are written even when empty, but the MyApplication fields below
		// change only for non-empty values. An empty StServer therefore clears the preference
		// while keeping the in-memory value. A missing key throws JSONException out to the
		// caller's catch.
		SpUtils.putString("StServer", json.getString("StServer"));
		SpUtils.putString("StRemark", json.getString("StRemark"));
		SpUtils.putString("StImgUrl", json.getString("StImgUrl"));
		SpUtils.putString("StPage", json.getString("StPage"));

		if (!TextUtils.isEmpty(json.getString("StServer"))) {
			MyApplication.stServer = json.getString("StServer");
		}
		if (!TextUtils.isEmpty(json.getString("StImgUrl"))) {
			MyApplication.stImgUrl = json.getString("StImgUrl");
		}
		if (!TextUtils.isEmpty(json.getString("StRemark"))) {
			MyApplication.stRemark = json.getString("StRemark");
		}
		if (!TextUtils.isEmpty(json.getString("StPage"))) {
			MyApplication.stPage = json.getString("StPage");
		}
	}

	private void fetchUserInfo() {
		HttpApi.getInstance().getUserInfo(new StringCallback() {

			@Override
			public void onResponse(String response, Call call, Response httpResponse) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getBoolean("IsError") == false) {
						Gson gson = new Gson();
						// DataList is read as a string and parsed by Gson into a UserBean.
						UserBean user = gson.fromJson(
								json.getString("DataList"), UserBean.class);
						saveUserInfo(user);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}

	private void saveUserInfo(UserBean bean) {
		try {
			// isNewPeople is set false for a profile loaded here, whereas LoginActivity sets it
			// true when DayMoeny is above 0. An exception partway through is printed, and the
			// remaining fields are skipped.
			if (bean != null) {
				SpUtils.putBoolean("isNewPeople", false);
			}
			MyApplication.userId = bean.getUserID() + "";
			SpUtils.putString("UserID", bean.getUserID() + "");
			SpUtils.putString("Account", bean.getAccount());
			SpUtils.putString("UserNick", bean.getUserNick());
			SpUtils.putString("IMSI", bean.getIMSI());
			SpUtils.putString("TotalMoney", bean.getTotalMoney() + "");
			SpUtils.putString("LJMoney", bean.getLJMoney() + "");
			SpUtils.putString("DayMoeny", bean.getDayMoeny() + "");
			SpUtils.putString("OpenId", bean.getOpenId());
			SpUtils.putString("UserImg", bean.getUserImg());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push and analytics are told of resume here and of pause below, and page tracking uses
		// the same LoadActivity name in both.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("LoadActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd("LoadActivity");
		MobclickAgent.onPause(this);
	}
}
