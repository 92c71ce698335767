/*
 * Shows the app version, the user's invitation code and a Facebook sign-in toggle, and lets the
 * user share the app's APK or send feedback by mail. onCreate wires the click listeners. A worker
 * thread then reads the cached user and works out the Facebook read permissions, and posts message
 * -1 to a main-thread handler, but only when a cached user exists. handleMessage fills in the code
 * and version text, creates the callback manager and starts an access-token tracker; the Facebook
 * sign-in click does nothing until then. onActivityResult hands results to that callback manager,
 * which routes the login result to the callback registered in onClick.
 */
package com.zenlerix.money.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Validate;
import com.facebook.login.LoginCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.lionmobi.schedul.ReceiverWakeful4Alarm;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanFacebookPermission;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.FbPermissions;
import com.zenlerix.money.data.FileUtil;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.engine.UtilHttp;
import com.zenlerix.money.MyApplication;

import java.io.File;
import java.util.Arrays;

/**
 * Implements Handler.Callback so the main-looper handler built in onCreate delivers its messages
 * to handleMessage.
 */
public class ActivityAbout extends BaseActivity implements Handler.Callback {

	/**
	 * Written by the worker thread in onCreate and read on the main thread in handleMessage;
	 * sending message -1 after the write orders the two.
	 */
	String invitationCode;
	TextView facebookLoginText;
	/**
	 * Null until message -1 is handled; the sign-in click checks this and does nothing while it is
	 * null.
	 */
	private CallbackManager callbackManager;
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Every result is passed on, so the result for the Login request code reaches the
	  // LoginCallback that onClick put into this manager.
	  callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Read permissions for the Facebook login; the worker thread makes it non-null before message
	 * -1 is sent.
	 */
	String[] facebookPermissions;
	Handler handler;
	private TextView versionText;
	ReceiverWakeful4Alarm alarmReceiver = new ReceiverWakeful4Alarm();
	boolean autoRefresh = true;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Bound to the main looper, so handleMessage runs on the UI thread even though the message
		// comes from the worker thread.
		handler = new Handler(getMainLooper(), this);

		versionText = (TextView) findViewById(R.id.text_version);
		findViewById(R.id.share_file).setOnClickListener(this);
		findViewById(R.id.mail_us).setOnClickListener(this);
		findViewById(R.id.button_app_invite).setOnClickListener(this);
		findViewById(R.id.button_about_recheck).setOnClickListener(this);
		findViewById(R.id.button_about_share).setOnClickListener(this);
		findViewById(R.id.view_about_promote_code).setOnClickListener(this);

		facebookLoginView = findViewById(R.id.facebook_login_custom);
		facebookLoginView.setOnClickListener(this);
		facebookLoginText = (TextView) facebookLoginView.findViewById(R.id.text_about_facebook_login_custom);
		pointRedView = findViewById(R.id.view_about_point_red);
		
		// The red dot marks the signed-out state; the token tracker hides or shows it when the
		// token changes.
		if(AccessToken.getCurrentAccessToken() == null)
			pointRedView.setVisibility(View.VISIBLE);
		// Cache reads run off the main thread, and their results come back through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final BeanUser beanUser = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
				// Without a cached user no message is sent, so the invitation code, version text
				// and callback manager stay unset.
				if (beanUser != null && beanUser.getData() != null) {
					invitationCode = beanUser.getData().getInvitationCode();
					
					final Intent intent = getIntent();
					// Permissions passed in the launching intent take precedence over the cached
					// permission bean.
					facebookPermissions = intent.getStringArrayExtra("PREF_DATA_FACEBOOK_PERMISSON");
					if (facebookPermissions == null) {
						final BeanFacebookPermission beanFacebookPermission = (BeanFacebookPermission) MyApplication
							.getCachedData("PREF_DATA_FACEBOOK_PERMISSON");
							String[] permissions = null;
							// Only a successful response that carries data is used; otherwise
							// permissions stays null and becomes an empty array below.
							if (beanFacebookPermission != null && beanFacebookPermission.getCode() == UtilHttp.CODE_RESPONSE_SUCCESS
								&& beanFacebookPermission.getData() != null) {
								final String params = beanFacebookPermission.getData().getParams();
								// Example: "email,user_likes" gives two entries, "email" gives
								// one, and an empty params string gives none.
								if (StringUtil.isEmpty(params)) {
									permissions = new String[0];
								} else if (!params.contains(",")) {
									permissions = new String[1];
									permissions[0] = params;
								} else {
									permissions = params.split(",");
								}

							}

							facebookPermissions = permissions;
					}

					if (facebookPermissions == null) {
						facebookPermissions = new String[0];
					}
					
					handler.sendEmptyMessage(-1);
				}
			}

		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The label is refreshed on every resume, because the user may have signed in or out while
		// away from this screen.
		final boolean loggedOut = AccessToken.getCurrentAccessToken() == null;
		if (loggedOut) {
			facebookLoginText.setText(R.string.about_facebook_login);
		} else {
			facebookLoginText.setText(R.string.about_facebook_logout);
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.share_file:
			FlurryAgent.logEvent("ShareApkFromAboutUs");
			final String packageName = getPackageName();
			// The external cache is used when external storage is mounted, otherwise the internal
			// cache, giving a path like <cacheDir>/<packageName>.apk.
			final StringBuilder path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())?new StringBuilder(getExternalCacheDir().getAbsolutePath()):new StringBuilder(getCacheDir().getAbsolutePath());
			path.append(File.separator).append(packageName).append(".apk");
			File file = new File(path.toString());
			// An APK copied earlier is shared as is; otherwise FileUtil copies it, and the path it
			// returns is shared.
			if(file.exists()){
				Intent share = new Intent(Intent.ACTION_SEND);  
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				share.setType("*/*");
				startActivity(Intent.createChooser(share, "Share"));
				
			}else{
				String info = FileUtil.copyApkToCache(this);
				File apkFile = new File(info);
				Intent share = new Intent(Intent.ACTION_SEND);  
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apkFile));
				share.setType("*/*");
				startActivity(Intent.createChooser(share, "Share"));
			}
			break;
		case R.id.mail_us:
			// The message/rfc822 type makes the chooser offer mail apps.
			final Intent data = new Intent(Intent.ACTION_SEND);
             data.putExtra(Intent.EXTRA_EMAIL,"feedback@mail.example");
             data.putExtra(Intent.EXTRA_SUBJECT,"");
             data.putExtra(Intent.EXTRA_CC, new String[] { "feedback@mail.example" });// 抄送人
             data.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
             data.putExtra(Intent.EXTRA_TEXT, "");
             data.setType("message/rfc822");
 			startActivity(Intent.createChooser(data, "Please chose a software to send email"));
			break;
		case R.id.facebook_login_custom:
			final LoginManager manager = LoginManager.getInstance();
			// A click while signed in acts as sign-out; the token tracker also updates the label
			// and red dot when the token goes away.
			if(AccessToken.getCurrentAccessToken() != null) {
				manager.logOut();
				facebookLoginText.setText("Login with Facebook");
				break;
			}
			// Signing in waits for message -1, which brings the callback manager and permissions.
			if (callbackManager == null) break;
			final CallbackManager callbacks = this.callbackManager;
			final FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

				@Override
				public void onCancel() {
					Log.i(MyApplication.logTag, "oncancel");
				}

				@Override
				public void onError(final FacebookException e) {
					Log.i(MyApplication.logTag, "onError");
					e.printStackTrace();
				}

				@Override
				public void onSuccess(final LoginResult result) {
					Log.i("com.zenlerix.money.debug",result.toString());
				}

			};
			// callbackManager is only ever set to a new CallbackManagerImpl in handleMessage, so
			// this check passes for it.
			if (!(callbacks instanceof CallbackManagerImpl)) {
				throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
			}
			final CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl) callbacks;
			final int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
			final LoginCallback loginCallback = new LoginCallback(manager, callback);
			Validate.notNull(loginCallback, "callback");
			// Puts the callback into the manager's map under the Login request code, the same code
			// whose results onActivityResult forwards.
			callbackManagerImpl.callbacks.put(requestCode, loginCallback);
			// Requests the permissions worked out in onCreate, possibly an empty list.
			manager.logInWithReadPermissions(this, Arrays.asList(facebookPermissions));
			break;
		
		case R.id.button_about_recheck:
			final String facebookLikeReview = FbPermissions.Permission.PERMISSIONS_USER_LIKES_REVIEW.toString();
			// If signed in with the likes-review permission already granted, only the email
			// permission is requested; otherwise just a toast is shown.
			if(AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains(facebookLikeReview)){
				final String email =  FbPermissions.Permission.PERMISSIONS_EMAIL.toString();
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(new String[]{email}));
				break;
			}
			ToastUtil.showToastForced("start to like ...");
			break;

		default:
			break;
		}
	}

	private View facebookLoginView;

	View pointRedView;

	@Override
	protected final void setHeaderLeft(final TextView textView) {
		textView.setText(getString(R.string.about));
	}

	@Override
	public boolean handleMessage(final Message msg) {
		// -2 shows a data-error toast; -1 finishes the setup that needs the cached user.
		switch (msg.what) {
		case -2:
			ToastUtil.showToastForced("data error ,please refresh !");
			break;

		case -1:
			final TextView tex = (TextView) findViewById(R.id.text_about_promote_code);
			// The invitation code set by the worker thread is inserted into the promote-code
			// string.
			tex.setText(getString(R.string.about_promote_code, invitationCode));
			
			try {
				final PackageManager pm = getPackageManager();

				final PackageInfo packageInfo = pm.getPackageInfo(
						getApplication().getPackageName(), 0);
				final String version = packageInfo.versionName;
				versionText.setText(String.format(getString(R.string.about_copyright_version),version));
			} catch (PackageManager.NameNotFoundException e) {
				// If the package can't be found, "1.0" is shown as the version.
				versionText.setText(String.format(getString(R.string.about_copyright_version),"1.0"));
				e.printStackTrace();
			}
			// Created only here, so Facebook sign-in works only after a cached user was found.
			callbackManager = new CallbackManagerImpl();
			// Keeps the label and red dot in step with token changes, including a sign-in started
			// from onClick, and shows a success toast on sign-in.
			new AccessTokenTracker() {

				@Override
				protected void onCurrentAccessTokenChanged(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
					if (currentAccessToken == null) {
						facebookLoginText
								.setText(R.string.about_facebook_login);
						pointRedView.setVisibility(View.VISIBLE);
					} else {
						facebookLoginText
								.setText(R.string.about_facebook_logout);
						ToastUtil.showToastForced(getString(R.string.facebook_notice_login_sucess));
						pointRedView.setVisibility(View.GONE);
					}
				}

			};
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this callback, as
		// Handler.Callback defines.
		return false;
	}

}
