/*
 * Singleton client that turns each named server call into an asynchronous form POST through one
 * shared OkHttpClient. Every public method funnels into post, passing its call name and
 * alternating field names and values. Calls made for the signed-in user add UserID, read from
 * SpUtils at the moment of the call. OkHttp runs each request on its own threads, and mainHandler
 * moves both the body and any failure back to the main looper before the StringCallback sees them.
 */
package com.zenlerix.money.http;

import android.os.Handler;
import android.os.Looper;

import com.zenlerix.money.utils.SpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The other version's server calls. Each call is a form POST to the server's base URL plus the
 * call's name; the answer is JSON with IsError and DataList. The base URL is the system property
 * httpapi.server. Answers and failures reach the callback on the main thread.
 */
public class HttpApi {

	/**
	 * Used when the httpapi.server system property is unset. The call name is appended directly
	 * after it, so the value needs its trailing slash; for example, base plus getSettings gives a
	 * single path segment.
	 */
	private static final String DEFAULT_SERVER = "http://api.example/";

	/**
	 * Created lazily by getInstance, which is synchronized, so two threads calling it first still
	 * end up sharing one client.
	 */
	private static HttpApi instance;

	/**
	 * One client is shared by every call, so its connection pool and dispatcher threads are reused
	 * across requests.
	 */
	private final OkHttpClient client = new OkHttpClient();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread no matter which OkHttp thread
	 * finished the call.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpApi getInstance() {
		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	/** 公告等设置 */
	public void getSettings(StringCallback callback) {
		post("getSettings", callback);
	}

	/** 分享、阅读与提现档位的配置 */
	public void getShareConfig(StringCallback callback) {
		post("getShareConfig", callback);
	}

	/** 分享服务器地址、文字与图片 */
	public void getServerConfig(StringCallback callback) {
		post("getServerConfig", callback);
	}

	public void getUserInfo(StringCallback callback) {
		// UserID is read when the call is made, so the request always carries whatever user is
		// stored at that moment.
		post("getUserInfo", callback, "UserID", userId());
	}

	public void uploadIdent(String ident, StringCallback callback) {
		post("uploadIdent", callback, "UserID", userId(), "Ident", ident);
	}

	/** type: 1 QQ, 2 微信 */
	public void login(String openId, String userNick, String userImg, String type, StringCallback callback) {
		post("login", callback, "OpenId", openId, "UserNick", userNick, "UserImg", userImg, "Type", type);
	}

	public void getUserCode(StringCallback callback) {
		post("getUserCode", callback, "UserID", userId());
	}

	public void getRedCount(StringCallback callback) {
		post("getRedCount", callback, "UserID", userId());
	}

	/** money: 抢到的准点红包金额 */
	public void getRedRecord(String money, StringCallback callback) {
		post("getRedRecord", callback, "UserID", userId(), "Money", money);
	}

	public void getShareReward(StringCallback callback) {
		post("getShareReward", callback, "UserID", userId());
	}

	public void submitSuggestion(String content, StringCallback callback) {
		post("submitSuggestion", callback, "UserID", userId(), "Content", content);
	}

	/** account: 金额, accountname: 姓名, paccount: 账号, paymode: 1 支付宝 2 Q币 3 话费 */
	public void withDraw(String account, String accountname, String paccount, String paymode,
			StringCallback callback) {
		post("withDraw", callback, "UserID", userId(), "Account", account, "AccountName", accountname,
				"PAccount", paccount, "PayMode", paymode);
	}

	public void uploadPushRecord(String deviceID, String module, String action, String uid,
			StringCallback callback) {
		post("uploadPushRecord", callback, "DeviceID", deviceID, "Module", module, "Action", action,
				"Uid", uid);
	}

	/** The signed-in user, as LoginActivity and LoadActivity store it. */
	private static String userId() {
		return SpUtils.getString("UserID");
	}

	/**
	 * fields alternate name and value; for example, ("UserID", id, "Money", m) adds two form
	 * fields. An odd count would index past the end at fields[i + 1]. A null value is sent as an
	 * empty string, so the form builder is never given null.
	 */
	private void post(String name, final StringCallback callback, String... fields) {
		FormBody.Builder form = new FormBody.Builder();
		for (int i = 0; i < fields.length; i += 2) {
			form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
		}
		// The property is read on every call, so changing it redirects later calls without
		// creating a new instance.
		Request request = new Request.Builder()
				.url(System.getProperty("httpapi.server", DEFAULT_SERVER) + name)
				.post(form.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					// A non-2xx status is turned into an IOException, so it takes the same failure
					// path as a network error.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// string() reads and consumes the whole body here on the OkHttp thread, so the
					// callback receives plain text rather than a stream.
					final String body = response.body().string();
					mainHandler.post(() -> callback.onResponse(body, call, response));
				} catch (IOException e) {
					// Calls this Callback's own onFailure, which posts to the main thread, so the
					// caller sees a single onError path for both HTTP and read failures.
					onFailure(call, e);
				} finally {
					// Runs on every path, including failure, and releases the response's
					// connection.
					response.close();
				}
			}

			@Override
			public void onFailure(final Call call, final IOException e) {
				mainHandler.post(() -> callback.onError(call, e));
			}
		});
	}
}
