package com.zenlerix.money.http;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives an HttpApi answer on the main thread: the body text, or the failure.
 */
public interface StringCallback {

	void onResponse(String response, Call call, Response httpResponse);

	/**
	 * Receives network failures and non-2xx statuses alike, both as IOException.
	 */
	void onError(Call call, Exception e);
}
