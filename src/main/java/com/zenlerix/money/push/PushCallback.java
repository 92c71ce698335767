package com.zenlerix.money.push;

import com.zenlerix.money.http.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer to MyReceiver's upload of a push record: only logged, the receiver shows its
 * notification either way.
 */
public class PushCallback implements StringCallback {

	/**
	 * The receiver is kept only to name its class in the log line.
	 */
	private final MyReceiver receiver;

	public PushCallback(MyReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onResponse(String response, Call call, Response httpResponse) {
		System.out.println(receiver.getClass().getSimpleName() + " 推送记录已上传: " + response);
	}

	@Override
	public void onError(Call call, Exception e) {
		// A failed upload is only printed and never retried.
		e.printStackTrace();
	}
}
