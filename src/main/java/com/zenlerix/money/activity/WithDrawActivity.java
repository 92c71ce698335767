/*
 * Withdrawal and top-up screen with three fixed amounts. The with_draw_type extra picks the
 * account label and title: 1, 2 or 3, while any other value leaves both unchanged. The amounts
 * come from the stOne, stTwo and stThree preferences, and the balance comes from LJMoney.
 * selectTab stores the chosen amount, restyles the tabs and sets the apply button's state by
 * comparing that amount with the balance. On apply, onClick checks the account, the name and the
 * button's label before submitWithDraw sends the request.
 */
package com.zenlerix.money.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.utils.SpUtils;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.main.BaseActivity;

/**
 * 提现页面
 */
public class WithDrawActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab positions passed to selectTab and setTabEnabled, not amounts.
	 */
	private static final int TAB_ONE = 0;
	private static final int TAB_TWO = 1;
	private static final int TAB_THREE = 2;

	private View oneFl;
	private ImageView oneIv;
	private TextView oneTv;
	private View twoFl;
	private ImageView twoIv;
	private TextView twoTv;
	private View threeFl;
	private ImageView threeIv;
	private TextView threeTv;

	private EditText userAccountEt;
	private EditText userNameEt;

	private TextView applyNowTv;
	private TextView leftMoneyTv;

	/**
	 * From the with_draw_type extra; it drives the label and title and is sent as the pay mode.
	 */
	private int withDrawType = 0;
	
	/**
	 * Amount of the chosen tab, re-read from preferences whenever a tab is picked; initViews seeds
	 * it with the first tab's amount.
	 */
	private double selectedMoney = 0;
	
	/**
	 * Parsed once from LJMoney in initViews and compared with every chosen amount.
	 */
	private double balance = 0;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.with_draw_activity_layout);
		// Read before initViews, whose label switch depends on it.
		withDrawType = getIntent().getIntExtra("with_draw_type", 0);
		initViews();
	}

	private void initViews() {
		oneFl = findViewById(R.id.one_fl);
		oneIv = (ImageView) findViewById(R.id.one_iv);
		oneTv = (TextView) findViewById(R.id.one_tv);
		oneFl.setOnClickListener(this);

		twoFl = findViewById(R.id.two_fl);
		twoIv = (ImageView) findViewById(R.id.two_iv);
		twoTv = (TextView) findViewById(R.id.two_tv);
		twoFl.setOnClickListener(this);

		threeFl = findViewById(R.id.three_fl);
		threeIv = (ImageView) findViewById(R.id.three_iv);
		threeTv = (TextView) findViewById(R.id.three_tv);
		threeFl.setOnClickListener(this);

		// 帐号类型
		TextView accountTypeTv = (TextView) findViewById(R.id.account_type_tv);
		switch (withDrawType) {
		case 1:// 支付宝
			accountTypeTv.setText("支付宝账号");
			break;
		case 2:// qq
			accountTypeTv.setText("QQ账号");
			break;
		case 3:// 手机
			accountTypeTv.setText("手机号码");
			break;
		default:
			break;
		}
		// 初始化第一个tab
		// 获取兑换钱的值
		String one = SpUtils.getString("stOne");
		oneTv.setText(one);
		selectedMoney = Double.parseDouble(one);
		String two = SpUtils.getString("stTwo");
		twoTv.setText(two);
		String three = SpUtils.getString("stThree");
		threeTv.setText(three);
		userAccountEt = (EditText) findViewById(R.id.user_account_et);
		userNameEt = (EditText) findViewById(R.id.user_name_et);
		applyNowTv = (TextView) findViewById(R.id.apply_now_tv);
		applyNowTv.setOnClickListener(this);
		leftMoneyTv = (TextView) findViewById(R.id.left_money_tv);
		String blanceString = SpUtils.getString("LJMoney");
		leftMoneyTv.setText(blanceString);
		balance = Double.parseDouble(blanceString);
		// Same test as in selectTab. With a balance of 5.0 and a first amount of 10, the check
		// fails and the insufficient-balance label shows. An amount of 5 would pass, because
		// equality counts as enough.
		if (balance >= Double.parseDouble(one)) {
			applyNowTv.setText("立即兑换");
			applyNowTv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_now_text_red_background));
		} else {
			applyNowTv.setText("余额不足");
			applyNowTv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_now_text_background));
		}
	}

	@Override
	public void setupTitleBar(View titleBar, View titleLeftView,
			ImageView leftIcon, TextView leftTv, TextView titleTv,
			ImageView rightIcon, TextView rightTv, View titleRightView,
			View divider) {
		switch (withDrawType) {
		case 1:// 支付宝
			titleTv.setText("支付宝提现");
			break;
		case 2:// qq
			titleTv.setText("Q币充值");
			break;
		case 3:// 手机
			titleTv.setText("话费充值");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_fl:// 第一个tab
			selectTab(TAB_ONE);
			break;
		case R.id.two_fl:// 第二个tab
			selectTab(TAB_TWO);
			break;
		case R.id.three_fl:// 第三个tab
			selectTab(TAB_THREE);
			break;
		case R.id.apply_now_tv:// 立即兑换
			String userAccount = userAccountEt.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtil.showToastForced("未输入账号");
			} else {
				// 获得输入的用户姓名
				String userName = userNameEt.getText().toString().trim();
				if (TextUtils.isEmpty(userName)) {
					ToastUtil.showToastForced("未输入用户姓名");
				} else {
					String nowApplyText = applyNowTv.getText().toString().trim();
					// The label is the only record of whether the balance covers the chosen
					// amount, so this string must match the one set in initViews and selectTab.
					if (nowApplyText.equals("余额不足")) {
						ToastUtil.showToastForced("您的余额不足");
					} else {
						// 最终提交
						submitWithDraw(selectedMoney, userName, userAccount,
								withDrawType);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交兑换
	 * 
	 * @param account
	 *            兑换金额
	 * @param accountname
	 *            用户姓名
	 * @param paccount
	 *            账号
	 * @param paymode
	 *            兑换类型
	 */
	private void submitWithDraw(double account, String accountname,
			String paccount, int paymode) {
		// Both numbers are sent as text by concatenation: an amount of 10 becomes "10.0", and pay
		// mode 1 becomes "1".
		HttpApi.getInstance().withDraw(account + "", accountname, paccount,
				paymode + "", new WithDrawCallback(this));
	}
	
	/**
	 * Each branch reads its amount into selectedMoney and resets the apply button from the balance
	 * check. It then highlights its own tab's background, text colour and tick, clears the other
	 * two, and calls setTabEnabled. A value other than the three constants changes nothing.
	 */
	private void selectTab(int tabPos) {
		switch (tabPos) {
		case TAB_ONE:
			// Re-read on every tap, so a changed preference takes effect without reopening the
			// screen.
			selectedMoney = Double.parseDouble(SpUtils.getString("stOne"));
			if (balance >= selectedMoney) {
				applyNowTv.setText("立即兑换");
				applyNowTv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.with_draw_now_text_red_background));
			} else {
				applyNowTv.setText("余额不足");
				applyNowTv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.with_draw_now_text_background));
			}
			// 第一个
			oneFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_selected_background));
			// 第二个
			twoFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_unselected_background));
			// 第三个
			threeFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_unselected_background));
			// 第一个
			oneTv.setTextColor(getResources().getColor(
					R.color.wd_text_selected));
			// 第二个
			twoTv.setTextColor(getResources().getColor(
					R.color.wd_text_unselected));
			// 第三个
			threeTv.setTextColor(getResources().getColor(
					R.color.wd_text_unselected));
			// 第一个的对勾
			oneIv.setVisibility(View.VISIBLE);
			// 第二个的对勾
			twoIv.setVisibility(View.GONE);
			// 第三个的对勾
			threeIv.setVisibility(View.GONE);
			// Runs last, so the tab just chosen stops taking clicks.
			setTabEnabled(TAB_ONE);
			break;
		case TAB_TWO:
			selectedMoney = Double.parseDouble(SpUtils.getString("stTwo"));
			if (balance >= selectedMoney) {
				applyNowTv.setText("立即兑换");
				applyNowTv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.with_draw_now_text_red_background));
			} else {
				applyNowTv.setText("余额不足");
				applyNowTv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.with_draw_now_text_background));
			}
			// 第二个
			twoFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_selected_background));
			// 第一个
			oneFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_unselected_background));
			// 第三个
			threeFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_unselected_background));
			// 第二个
			twoTv.setTextColor(getResources().getColor(
					R.color.wd_text_selected));
			// 第一个
			oneTv.setTextColor(getResources().getColor(
					R.color.wd_text_unselected));
			// 第三个
			threeTv.setTextColor(getResources().getColor(
					R.color.wd_text_unselected));
			// 第二个
			twoIv.setVisibility(View.VISIBLE);
			// 第一个
			oneIv.setVisibility(View.GONE);
			// 第三个
			threeIv.setVisibility(View.GONE);
			setTabEnabled(TAB_TWO);
			break;
		case TAB_THREE:
			selectedMoney = Double.parseDouble(SpUtils.getString("stThree"));
			if (balance >= selectedMoney) {
				applyNowTv.setText("立即兑换");
				applyNowTv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.with_draw_now_text_red_background));
			} else {
				applyNowTv.setText("余额不足");
				applyNowTv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.with_draw_now_text_background));
			}
			// 第三个
			threeFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_selected_background));
			// 第一个
			oneFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_unselected_background));
			// 第二个
			twoFl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.with_draw_money_unselected_background));
			// 第三个
			threeTv.setTextColor(getResources().getColor(
					R.color.wd_text_selected));
			// 第一个
			oneTv.setTextColor(getResources().getColor(
					R.color.wd_text_unselected));
			// 第二个
			twoTv.setTextColor(getResources().getColor(
					R.color.wd_text_unselected));
			// 第三个
			threeIv.setVisibility(View.VISIBLE);
			// 第一个
			oneIv.setVisibility(View.GONE);
			// 第二个
			twoIv.setVisibility(View.GONE);
			setTabEnabled(TAB_THREE);
			break;
		}
	}

	/**
	 * Disables all three tabs, then re-enables the two that are not chosen, so tapping the
	 * selected tab again does nothing. For TAB_TWO, one and three end up enabled and two disabled.
	 * Any other value leaves all three disabled.
	 */
	private void setTabEnabled(int tabPos) {
		oneFl.setEnabled(false);
		twoFl.setEnabled(false);
		threeFl.setEnabled(false);
		switch (tabPos) {
		case TAB_ONE:
			twoFl.setEnabled(true);
			threeFl.setEnabled(true);
			break;
		case TAB_TWO:
			oneFl.setEnabled(true);
			threeFl.setEnabled(true);
			break;
		case TAB_THREE:
			oneFl.setEnabled(true);
			twoFl.setEnabled(true);
			break;
		}
	}
}
