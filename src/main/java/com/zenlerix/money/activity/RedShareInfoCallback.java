/*
 * Passes the DataList object of a successful answer to saveGrabInfo. Answers with IsError true are
 * dropped, and network errors are ignored.
 */
package com.zenlerix.money.activity;

import com.zenlerix.money.http.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The grab address, text and picture of a red packet share, from HttpApi.getShareReward, kept by
 * RightTimeRedActivity.
 */
class RedShareInfoCallback implements StringCallback {

	private final RightTimeRedActivity activity;

	RedShareInfoCallback(RightTimeRedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, Call call, Response httpResponse) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("IsError") == false) {
				// getJSONObject needs DataList to be a JSON object. A string or array there
				// throws, is printed below, and nothing is saved.
				activity.saveGrabInfo(json.getJSONObject("DataList"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Call call, Exception e) {
	}
}
