/*
 * Parses the totals answer and writes each amount, rounded to two decimals, into the screen's text
 * views. Only an answer whose IsError is false is used: its DataList is mapped to a RedStBean with
 * Gson, and the fourth amount is derived from the other four figures. Bad JSON or a missing key is
 * printed and leaves the views as they were, and onError does nothing.
 */
package com.zenlerix.money.activity;

import com.google.gson.Gson;
import com.zenlerix.money.bean.RedStBean;
import com.zenlerix.money.http.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The red packet totals from HttpApi.getRedCount in RedCountActivity's views: all red packets, the
 * reading, friends' and public account ones, and the right-time ones (what the total holds beyond
 * those three).
 */
class RedCountCallback implements StringCallback {

	private final RedCountActivity activity;

	RedCountCallback(RedCountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response, Call call, Response httpResponse) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("IsError") == false) {
				RedStBean bean = new Gson().fromJson(json.getString("DataList"), RedStBean.class);
				activity.allMoneyTv.setText(yuan(bean.getHBMoney()));
				activity.shareMoneyTv.setText(yuan(bean.getYYMoney()));
				activity.inviteFriendTv.setText(yuan(bean.getHYMoney()));
				activity.focusWeixinTv.setText(yuan(bean.getGZMoney()));
				// Subtraction runs in BigDecimal built from each double's decimal text. So 10.3 −
				// 2.1 − 3.2 − 1.0 gives exactly 4.0, without the drift of plain double arithmetic.
				// The result goes negative if the three parts exceed the total.
				activity.redMoneyTv.setText(yuan(BigDecimal.valueOf(bean.getHBMoney())
						.subtract(BigDecimal.valueOf(bean.getYYMoney()))
						.subtract(BigDecimal.valueOf(bean.getHYMoney()))
						.subtract(BigDecimal.valueOf(bean.getGZMoney())).doubleValue()));
				activity.yuanTv.setText("元");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Call call, Exception e) {
	}

	/**
	 * Rounds half up to two places and prints without an exponent: 3.005 becomes 3.01, and 2.0
	 * becomes 2.00.
	 */
	private static String yuan(double money) {
		return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
