/*
 * Timed red-packet screen: shows the amount passed in the red_money extra, lists grab records
 * through RedRecordAdapter, and lets the user share the packet to WeChat Moments or QQ Zone.
 * initViews registers the share handlers with the Umeng SDK, then starts a share-reward request
 * and a record request. saveGrabInfo keeps the grab address, share text and thumbnail in fields
 * and in preferences. shareRedPacket builds share content from these and posts it.
 */
package com.zenlerix.money.activity;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.adapter.RedRecordAdapter;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.utils.SpUtils;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.main.BaseActivity;
import com.zenlerix.money.view.MyListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 准点红包
 */
public class RightTimeRedActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Package-private, as are shareDialog, imgUrl and remark, so the callbacks and listeners in
	 * this package can reach them.
	 */
	RedRecordAdapter recordAdapter;
	private MyListView recordListView;
	private String redMoney;

	Dialog shareDialog;

	private UMSocialService umSocialService;

	String imgUrl;
	String remark;
	private String grabServer;

	public RightTimeRedActivity() {
		// Obtained in the constructor, so configSocialPlatforms and shareRedPacket both work on
		// this one service instance.
		umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.right_time_red_activity_layout);
		// Read before initViews, which displays it and sends it with the record request.
		redMoney = getIntent().getStringExtra("red_money");
		initViews();
	}

	private void initViews() {
		configSocialPlatforms();
		TextView showTv = (TextView) findViewById(R.id.show_tv);
		showTv.setOnClickListener(this);
		TextView redMoneyTv = (TextView) findViewById(R.id.red_money_tv);
		// Concatenation turns a missing extra into the text null.
		redMoneyTv.setText(redMoney + "");
		recordListView = (MyListView) findViewById(R.id.record_list_lv);
		recordAdapter = new RedRecordAdapter(this);
		recordListView.setAdapter(recordAdapter);
		loadShareReward();
		loadRedInfo();
	}

	/**
	 * 加载红包详情
	 */
	private void loadRedInfo() {
		HttpApi.getInstance().getRedRecord(redMoney, new RedRecordCallback(this));
	}

	/**
	 * Each value goes into its field, and into preferences only when non-empty, so an empty
	 * response keeps an earlier stored value. getString throws JSONException on a missing key and
	 * skips the rest: if StRemark is absent, grabServer is updated, but remark and imgUrl keep
	 * their old values.
	 */
	void saveGrabInfo(JSONObject result) {
		// StGrabServer 抢红包的地址
		// StRemark 分享的内容
		// StImgUrl 分享的缩略图片
		try {
			grabServer = result.getString("StGrabServer");
			if (!TextUtils.isEmpty(result.getString("StGrabServer"))) {
				SpUtils.putString("StGrabServer",
						result.getString("StGrabServer"));
			}
			remark = result.getString("StRemark");

			if (!TextUtils.isEmpty(result.getString("StRemark"))) {
				// Stored under StGrabRemark rather than the JSON key; the image URL likewise goes
				// under StGrabImgUrl.
				SpUtils.putString("StGrabRemark",
						result.getString("StRemark"));
			}
			imgUrl = result.getString("StImgUrl");
			if (!TextUtils.isEmpty(result.getString("StImgUrl"))) {
				SpUtils.putString("StGrabImgUrl",
						result.getString("StImgUrl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载分享红包获得的奖励
	 */
	private void loadShareReward() {
		HttpApi.getInstance().getShareReward(new RedShareInfoCallback(this));
	}

	@Override
	public void setupTitleBar(View titleBar, View titleLeftView,
			ImageView leftIcon, TextView leftTv, TextView titleTv,
			ImageView rightIcon, TextView rightTv, View titleRightView,
			View divider) {
		titleTv.setText("准点红包");
		titleTv.setTextColor(getResources().getColor(R.color.white));
		leftTv.setTextColor(getResources().getColor(R.color.white));
		leftIcon.setImageResource(R.drawable.icon_back_white_arrow);
		divider.setVisibility(View.GONE);
		titleBar.setBackgroundColor(getResources()
				.getColor(R.color.main_red));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_tv:
			showShareDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Built once and reused, so the shareReward preference is read only on first creation and
	 * later calls show that cached amount. The dialog sits at the bottom of the window at full
	 * width.
	 */
	private void showShareDialog() {
		if (shareDialog == null) {
			View root = LayoutInflater.from(this).inflate(
					R.layout.dialog_right_time_share_layout, null);
			TextView moneyTv = (TextView) root.findViewById(R.id.money_tv);
			String money = SpUtils.getString("shareReward");
			moneyTv.setText(money + "元");
			((ImageView) root.findViewById(R.id.cancel_iv))
					.setOnClickListener(new CancelClickListener(this));
			root.findViewById(R.id.weixin_circle_ll).setOnClickListener(
					new WeixinCircleClickListener(this));
			root.findViewById(R.id.qq_zone_ll).setOnClickListener(
					new QZoneClickListener(this));
			shareDialog = new Dialog(this, R.style.dialog_tran_70);
			shareDialog.setContentView(root);
			Window w = shareDialog.getWindow();
			w.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams p = w.getAttributes();
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			w.setAttributes(p);
		}
		shareDialog.show();
	}

	/**
	 * Registers every share target before any share is posted. QQ and QZone share one app ID and
	 * key. Of the two WeChat handlers, only the second calls setToCircle, which targets Moments.
	 */
	private void configSocialPlatforms() {
		String appId = MyApplication.qqAppId;
		String appKey = MyApplication.qqAppKey;
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.addToSocialSDK();
		// QQ空间的参数为跟QQ一致
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();

		// 微信
		String appid = MyApplication.wxAppId;
		String secret = MyApplication.wxAppSecret;
		UMWXHandler wxHandler = new UMWXHandler(this, appid, secret);
		wxHandler.addToSocialSDK();
		wxHandler.showCompressToast(false);
		// 微信朋友圈
		UMWXHandler wxHandler2 = new UMWXHandler(this, appid, secret);
		wxHandler2.setToCircle(true);
		wxHandler2.showCompressToast(false);
		wxHandler2.addToSocialSDK();

		umSocialService.getConfig().closeToast();
	}

	/**
	 * 分享红包到朋友圈或QQ空间
	 */
	final void shareRedPacket(String content, String imageUrl, String title,
			int mType, SHARE_MEDIA media, int subType) {
		// The address from the latest response wins; when it is empty or has not arrived, the link
		// falls back to the value that saveGrabInfo stored in an earlier run.
		String url = grabServer;
		if (TextUtils.isEmpty(url)) {
			url = SpUtils.getString("StGrabServer");
		}
		
		// mType 0 builds Moments content and 2 builds QZone content, both with the same link,
		// title and text, and the redpaperico drawable when imageUrl is empty. Any other value
		// sets no new content, but postShare still runs with whatever was set before.
		if (mType == 0) {
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(title);
			circleMedia.setShareContent(content);
			if (!TextUtils.isEmpty(imageUrl)) {
				circleMedia.setShareImage(new UMImage(RightTimeRedActivity.this,
						imageUrl));
			} else {
				circleMedia.setShareImage(new UMImage(RightTimeRedActivity.this,
						BitmapFactory.decodeResource(getResources(),
								R.drawable.redpaperico)));
			}
			circleMedia.setTargetUrl(url);
			umSocialService.setShareMedia(circleMedia);
		} else if (mType == 2) {
			// QQ空间
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(content);
			// 设置点击消息的跳转URL
			qzone.setTargetUrl(url);
			qzone.setTitle(title);
			if (!TextUtils.isEmpty(imageUrl)) {
				qzone.setShareImage(new UMImage(RightTimeRedActivity.this,
						imageUrl));
			} else {
				qzone.setShareImage(new UMImage(RightTimeRedActivity.this,
						BitmapFactory.decodeResource(getResources(),
								R.drawable.redpaperico)));
			}
			umSocialService.setShareMedia(qzone);
		}
		// 发起分享
		umSocialService.postShare(this, media, new ShareResultListener(this));
	}
}
