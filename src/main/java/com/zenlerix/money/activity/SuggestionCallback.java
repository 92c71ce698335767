/*
 * Turns the suggestion answer into a toast and re-enables the submit view afterwards. This happens
 * whether the server accepted, refused, sent bad JSON or could not be reached.
 */
package com.zenlerix.money.activity;

import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.http.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer to SuggestionActivity's suggestion: a toast, and the submit button on again.
 */
class SuggestionCallback implements StringCallback {

	private final SuggestionActivity activity;

	SuggestionCallback(SuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, Call call, Response httpResponse) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("IsError") == false) {
				ToastUtil.showToastForced("提交成功，感谢您的反馈");
			} else {
				// Shows the server's Message, falling back to 提交失败 when that key is absent.
				ToastUtil.showToastForced(json.optString("Message", "提交失败"));
			}
		} catch (JSONException e) {
			ToastUtil.showToastForced("提交失败");
		}
		// Sits after the try block, so it runs after success, refusal and the JSON catch alike.
		activity.submitTv.setEnabled(true);
	}

	@Override
	public void onError(Call call, Exception e) {
		ToastUtil.showToastForced("提交失败");
		activity.submitTv.setEnabled(true);
	}
}
