/*
 * Loads red packet records into RightTimeRedActivity's adapter. Only an answer whose IsError is
 * false is used: its DataList becomes a list of RedRecordBean, and the adapter replaces its rows
 * with it. Bad JSON or a missing key is printed and the list stays unchanged, and network errors
 * are ignored.
 */
package com.zenlerix.money.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlerix.money.bean.RedRecordBean;
import com.zenlerix.money.http.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The red packet records from HttpApi.getRedRecord, shown in RightTimeRedActivity's list.
 */
class RedRecordCallback implements StringCallback {

	private final RightTimeRedActivity activity;

	RedRecordCallback(RightTimeRedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, Call call, Response httpResponse) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("IsError") == false) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// RedRecordBean objects rather than untyped maps.
				List<RedRecordBean> records = new Gson().fromJson(json.getString("DataList"),
						new TypeToken<List<RedRecordBean>>() {
						}.getType());
				activity.recordAdapter.setRecords(records);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Call call, Exception e) {
	}
}
