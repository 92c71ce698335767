/*
 * Feedback screen: the submit button hides the keyboard, rejects blank text with a toast, and
 * otherwise sends the trimmed text through HttpApi.submitSuggestion with a SuggestionCallback.
 */
package com.zenlerix.money.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.main.BaseActivity;

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEt; // 意见反馈
	/**
	 * Package-private so that SuggestionCallback, in this package, can reach the button.
	 */
	TextView submitTv;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.suggestion_activity_layout);
		initViews();
	}

	private void initViews() {
		contentEt = (EditText) findViewById(R.id.content_et);
		submitTv = (TextView) findViewById(R.id.submit_tv);
		submitTv.setOnClickListener(this);
	}

	@Override
	public void setupTitleBar(View titleBar, View titleLeftView,
			ImageView leftIcon, TextView leftTv, TextView titleTv,
			ImageView rightIcon, TextView rightTv, View titleRightView,
			View divider) {
		titleTv.setText("意见反馈");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_tv:// 提交意见
			submitSuggestion();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交建议
	 */
	private void submitSuggestion() {
		// 先隐藏键盘
		hideKeyboard();
		// Trimmed, so input made only of spaces or newlines counts as empty and sends nothing.
		String suggestion = contentEt.getText().toString().trim();
		if (TextUtils.isEmpty(suggestion)) {
			ToastUtil.showToastForced("您输入的内容为空");
		} else {
			// Disabled before the request so that a second tap cannot send the same feedback
			// twice; nothing in this class enables it again.
			submitTv.setEnabled(false);
			//提交建议接口
			HttpApi.getInstance().submitSuggestion(suggestion, new SuggestionCallback(this));
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// isActive reports whether the input method is in use; the window token of contentEt names
		// the window whose keyboard is hidden.
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
		}
	}
}
