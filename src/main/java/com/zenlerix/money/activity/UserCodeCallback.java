/*
 * Passes the DataList string of a successful user code answer to showQrCode. Answers with IsError
 * true are skipped, and so are network errors. Unparsable JSON or a missing key is printed, and
 * showQrCode is then not called.
 */
package com.zenlerix.money.activity;

import com.zenlerix.money.http.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The user's code from HttpApi.getUserCode, drawn on MyTwoCodeActivity as a QR code.
 */
class UserCodeCallback implements StringCallback {

	private final MyTwoCodeActivity activity;

	UserCodeCallback(MyTwoCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, Call call, Response httpResponse) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("IsError") == false) {
				activity.showQrCode(json.getString("DataList"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Call call, Exception e) {
	}
}
