/*
 * Signs the user in through QQ or WeChat in three callback steps. A tap sets loginType and starts
 * OAuth. Its completion records the uid and fetches the platform profile. A profile with status
 * 200 is mapped to open id, nickname and avatar according to loginType and sent to HttpApi.login.
 * A reply with IsError false and a positive user id is written to preferences and
 * MyApplication.userId, and the activity then returns RESULT_OK and finishes; login failures show
 * a toast and stay on this screen.
 */
package com.zenlerix.money.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.ArticleProgramBean;
import com.zenlerix.money.bean.UserBean;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.http.StringCallback;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.utils.SpUtils;
import com.zenlerix.money.data.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录界面（QQ 微信 登录）
 */
public class LoginActivity extends Activity implements OnClickListener {
	List<ArticleProgramBean> articlePrograms = new ArrayList<ArticleProgramBean>();
	private UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_layout);
		initViews();
	}

	private void initViews() {
		// The QQ and WeChat handlers are registered before the click listeners are set, so no tap
		// can start authorisation before they exist.
		initShareSdk();
		findViewById(R.id.weixin_ll).setOnClickListener(this);

		findViewById(R.id.qq_ll).setOnClickListener(this);
		fetchLoginConfig();
	}

	private void fetchLoginConfig() {
		HttpApi.getInstance().getSettings(new StringCallback() {
			@Override
			public void onResponse(String response, Call call, Response httpResponse) {
			}

			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.weixin_ll:
			// loginType is set before authorisation starts, and it later chooses which profile
			// keys loginWithThirdParty reads: 1 for QQ, 2 for WeChat.
			loginType = 2;
			startOauth(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.qq_ll:
			loginType = 1;
			startOauth(SHARE_MEDIA.QQ);
			break;

		default:
			break;
		}
	}

	/**
	 * 开始向第三方平台请求授权
	 * @param media 授权平台
	 */
	private void startOauth(SHARE_MEDIA media) {
		ToastUtil.showToastForced("正在请求授权..");
		socialService.doOauthVerify(this, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The uid is kept because the QQ branch uses it as the open id; WeChat takes
				// openid from the profile instead.
				authUid = value.getString("uid");
				fetchPlatformInfo(platform);
			}

			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastUtil.showToastForced("授权失败，请稍后重试！");
			}

			// Cancelling shows nothing and leaves the screen as it is.
			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	final void fetchPlatformInfo(SHARE_MEDIA media) {
		socialService.getPlatformInfo(this, media, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A non-200 status or a null map ends the flow without a message.
				if (status == 200 && info != null) {
					loginWithThirdParty(info);
				}
			}
		});
	}

	/**
	 * 第三方授权平台返回的用户信息，登录我们自己的平台
	 * @param info 第三方平台返回的用户信息
	 */
	private void loginWithThirdParty(Map<String, Object> info) {
		try {
			ToastUtil.showToastForced("正在登录..");
			String openId = "";
			String userNickName = "";
			String userImgURL = "";
			// A missing profile key makes get return null and toString throw. The outer catch then
			// shows the authorisation-failure toast without calling the server.
			if(loginType == 1){
				openId = authUid;
				userNickName = info.get("screen_name").toString();
				userImgURL = info.get("profile_image_url").toString();
			}else if(loginType == 2){
				openId = info.get("openid").toString();
				userNickName = info.get("nickname").toString();
				userImgURL = info.get("headimgurl").toString();
			}
			// loginType is sent to the server as text, "1" or "2".
			HttpApi.getInstance().login(openId, userNickName, userImgURL, loginType+"", new StringCallback() {
				@Override
				public void onResponse(String response, Call call, Response httpResponse) {
					try {
						JSONObject json = new JSONObject(response);
						if (json.getBoolean("IsError") == false) {
							JSONObject userObj = json.getJSONObject("DataList");
							Gson gson = new Gson();
							UserBean user = gson.fromJson(userObj.toString(),
									UserBean.class);
							// Only a positive user id counts as success. A value of 0 or below is
							// reported as a failed profile update, and the screen stays open.
							if (user.getUserID() > 0) {
								saveUserInfo(user);
								Intent intent = new Intent();
								// RESULT_OK tells the caller that used startActivityForResult that
								// login succeeded, before finish returns to it.
								setResult(RESULT_OK, intent);
								MobclickAgent.onEvent(LoginActivity.this,
										"register_success_number");
								finish();
							} else {
								ToastUtil.showToastForced("更新用户信息失败");
							}
						} else {
							ToastUtil.showToastForced("登录失败，请稍后再试！");
						}
					} catch (Exception e) {
						ToastUtil.showToastForced("登录失败，请稍后再试！");
					}
				}

				@Override
				public void onError(Call call, Exception e) {
					ToastUtil.showToastForced("登录失败，请稍后再试！");
				}
			});
		} catch (Exception e) {
			ToastUtil.showToastForced("授权失败，请稍后再试！");
		}
	}

	/**
	 * Sets MyApplication.userId, the value HomeActivity checks, then copies the profile into
	 * preferences. isNewPeople turns true only when DayMoeny is above 0 and is otherwise left as
	 * stored.
	 */
	public void saveUserInfo(UserBean bean) {
		MyApplication.userId = bean.getUserID() + "";
		SpUtils.putString("UserID", bean.getUserID() + "");
		SpUtils.putString("Account", bean.getAccount());
		SpUtils.putString("UserNick", bean.getUserNick());
		SpUtils.putString("IMSI", bean.getIMSI());
		SpUtils.putString("TotalMoney", bean.getTotalMoney() + "");
		SpUtils.putString("LJMoney", bean.getLJMoney() + "");
		SpUtils.putString("DayMoeny", bean.getDayMoeny() + "");
		if (bean.getDayMoeny() > 0) {
			SpUtils.putBoolean("isNewPeople", true);
		}
		SpUtils.putString("OpenId", bean.getOpenId());
		SpUtils.putString("UserImg", bean.getUserImg());
		ToastUtil.showToastForced("登录成功");
	}

	private void initShareSdk() {
		String qqAppId = MyApplication.qqAppId;
		String qqAppKey = MyApplication.qqAppKey;
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqAppId,
				qqAppKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		String wxAppId = MyApplication.wxAppId;
		String wxAppSecret = MyApplication.wxAppSecret;
		UMWXHandler wxHandler = new UMWXHandler(this, wxAppId, wxAppSecret);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("LoginActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	/* 1: QQ登录  2: 微信登录 */
	private int loginType;
	/* 授权返回的用户 id（QQ 的 openid） */
	private String authUid;
}
