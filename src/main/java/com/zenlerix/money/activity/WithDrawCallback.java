/*
 * Handles the answer to a withdrawal request. When IsError is false, it reads DataList as a
 * UserBean, stores its LJMoney in SpUtils, toasts and finishes WithDrawActivity. A refusal, bad
 * JSON or a network failure only toasts, so the screen stays open for another try.
 */
package com.zenlerix.money.activity;

import com.google.gson.Gson;
import com.zenlerix.money.bean.UserBean;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.http.StringCallback;
import com.zenlerix.money.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer to WithDrawActivity's withdrawal. Taken: the balance left is stored and the screen
 * closes; refused: the server's reason is shown.
 */
class WithDrawCallback implements StringCallback {

	private final WithDrawActivity activity;

	WithDrawCallback(WithDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, Call call, Response httpResponse) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("IsError") == false) {
				UserBean user = new Gson().fromJson(json.getString("DataList"), UserBean.class);
				// Appending an empty string turns the amount into text, the form that putString
				// stores.
				SpUtils.putString("LJMoney", user.getLJMoney() + "");
				ToastUtil.showToastForced("兑换申请已提交");
				activity.finish();
			} else {
				// Shows the server's Message, or 兑换失败 when that key is absent.
				ToastUtil.showToastForced(json.optString("Message", "兑换失败"));
			}
		} catch (JSONException e) {
			ToastUtil.showToastForced("兑换失败");
		}
	}

	@Override
	public void onError(Call call, Exception e) {
		ToastUtil.showToastForced("兑换失败，请检查网络");
	}
}
