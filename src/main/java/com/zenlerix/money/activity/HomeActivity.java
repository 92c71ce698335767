/*
 * Runs the main screen, which is a custom pager of five fragments with a bottom bar of five
 * icon-and-label tabs kept in step with it. onInit loads the layout and the article list from the
 * launching intent, then defers initViews and initIdentity to a one-shot idle callback, so every
 * view and fragment field is null until the main queue first goes idle. A tap reaches selectTab
 * through onClick and a swipe reaches it through the page listener; selectTab moves the pager,
 * restyles all five tabs, tells the second-tab fragment whether it is showing, and disables the
 * chosen tab. Two back presses within five seconds end the process, and initIdentity builds and
 * uploads an identity string when none is stored.
 */
package com.zenlerix.money.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue.IdleHandler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.zenlerix.money.R;
import com.zenlerix.money.bean.ArticleProgramBean;
import com.zenlerix.money.fragment.ArticleFragment;
import com.zenlerix.money.fragment.FocusFragment;
import com.zenlerix.money.fragment.OneTabFragment;
import com.zenlerix.money.fragment.ThreeTabFragment;
import com.zenlerix.money.fragment.TwoTabFragment;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.http.StringCallback;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.main.BaseActivity;
import com.zenlerix.money.utils.SpUtils;
import com.zenlerix.money.data.StringUtil;
import com.zenlerix.money.data.ToastUtil;
import com.zenlerix.money.view.MyViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页Activity，包含五个tab对应的fragment
 */
public class HomeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Assigned in initViews and null before it, like every view field below.
	 */
	MyViewPager viewPager;

	/**
	 * These constants are page indices in fragments rather than bar positions: one is 0, article
	 * 1, focus 2, two 3 and three 4. selectTab, updateTabState, onClick and the page listener all
	 * rely on this mapping.
	 */
	private final static int TAB_ONE = 0;
	private final static int TAB_THREE = 4;
	private final static int TAB_TWO = 3;
	private final static int TAB_ARTICLE = 1;
	private final static int TAB_FOCUS = 2;
	/**
	 * Request code passed to startActivityForResult when the article page is reached with no user
	 * id.
	 */
	private final static int REQUEST_CODE_LOGIN = 1002;

	/* 五个切换选项卡 */
	private ImageView oneIcon;
	private ImageView twoIcon;
	private ImageView threeIcon;
	private ImageView articleIcon;
	private ImageView focusIcon;
	private TextView oneText;
	private TextView twoText;
	private TextView threeText;
	private TextView articleText;
	private TextView focusText;
	private View oneLayout;
	private View twoLayout;
	private View threeLayout;
	private View focusLayout;
	private View articleLayout;

	/**
	 * Pager pages indexed by the TAB_ constants; filled once in initViews and read by the adapter.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();
	/* 五个tab对应的fragment */
	private OneTabFragment firstFragment;
	private TwoTabFragment secondFragment;
	private ThreeTabFragment thirdFragment;
	private ArticleFragment articleFragment;
	private FocusFragment focusFragment;
	/* 启动时传入的文章列表 */
	private List<ArticleProgramBean> articlePrograms = new ArrayList<ArticleProgramBean>();
	/**
	 * Empty until initIdentity runs. The handler's toast reads it when the message is handled, and
	 * tagAliasCallback resets it to empty.
	 */
	String identity = "";

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.home_activity_layout);
		// getSerializableExtra returns null when the extra is absent, and that null replaces the
		// empty list set above. The skip path in InviteCodeActivity launches this screen without
		// the extra.
		articlePrograms = (List<ArticleProgramBean>) getIntent()
				.getSerializableExtra("article_program_beans");
		// Returning false removes this idle handler after its first run, so views, fragments and
		// identity are set up exactly once, after the work already queued has drained.
		Looper.myQueue().addIdleHandler(new IdleHandler() {
			@Override
			public boolean queueIdle() {
				initViews();
				initIdentity();
				return false;
			}
		});

	}

	/**
	 * 初始化fragemnts和五个tab
	 */
	final void initViews() {
		oneLayout = findViewById(R.id.one_layout_rl);
		oneIcon = (ImageView) findViewById(R.id.one_layout_iv);
		oneText = (TextView) findViewById(R.id.one_layout_tv);
		oneLayout.setOnClickListener(this);

		twoLayout = findViewById(R.id.two_layout_rl);
		twoIcon = (ImageView) findViewById(R.id.two_layout_iv);
		twoText = (TextView) findViewById(R.id.two_layout_tv);
		twoLayout.setOnClickListener(this);

		threeLayout = findViewById(R.id.three_layout_rl);
		threeIcon = (ImageView) findViewById(R.id.three_layout_iv);
		threeText = (TextView) findViewById(R.id.three_layout_tv);
		threeLayout.setOnClickListener(this);

		articleLayout = findViewById(R.id.article_layout_rl);
		articleIcon = (ImageView) findViewById(R.id.article_layout_iv);
		articleText = (TextView) findViewById(R.id.article_layout_tv);
		articleLayout.setOnClickListener(this);

		focusLayout = findViewById(R.id.focus_layout_rl);
		focusIcon = (ImageView) findViewById(R.id.focus_layout_iv);
		focusText = (TextView) findViewById(R.id.focus_layout_tv);
		focusLayout.setOnClickListener(this);

		viewPager = (MyViewPager) findViewById(R.id.mviewpager);

		firstFragment = new OneTabFragment();
		secondFragment = new TwoTabFragment();
		thirdFragment = new ThreeTabFragment();
		articleFragment = new ArticleFragment();
		focusFragment = new FocusFragment();

		// List.add(index, e) throws when index exceeds the current size, so these adds must stay
		// in ascending order 0 to 4 for each page to land at its constant.
		fragments.add(TAB_ONE, firstFragment);
		fragments.add(TAB_ARTICLE, articleFragment);
		fragments.add(TAB_FOCUS, focusFragment);
		fragments.add(TAB_TWO, secondFragment);
		fragments.add(TAB_THREE, thirdFragment);

		// Pages come straight from fragments, so getCount is 5 once initViews has filled the list.
		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				// With no user id, selecting the article page only opens LoginActivity. The pager
				// has already moved, but tab colours, icons and enabled states stay as they were.
				if (position == TAB_ARTICLE && TextUtils.isEmpty(MyApplication.userId)) {
					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_LOGIN);
				} else {
					selectTab(position);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// A limit of 5 is more than the 4 neighbours any page can have, so all five fragments are
		// created and kept instead of being torn down when the user moves away.
		viewPager.setOffscreenPageLimit(5);
	}

	@Override
	public void onClick(View v) {
		// Each bar layout maps to its page constant. updateTabState disables the current tab's
		// layout, and a disabled view delivers no click, so tapping the current tab again does
		// nothing.
		int id = v.getId();
		switch (id) {
		case R.id.one_layout_rl:
			selectTab(TAB_ONE);
			break;
		case R.id.article_layout_rl:
			selectTab(TAB_ARTICLE);
			break;
		case R.id.focus_layout_rl:
			selectTab(TAB_FOCUS);
			break;
		case R.id.two_layout_rl:
			selectTab(TAB_TWO);
			break;
		case R.id.three_layout_rl:
			selectTab(TAB_THREE);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换到指定的tab
	 * 
	 * @param i
	 *            选中的tab序号
	 */
	private void selectTab(int i) {
		// Moves the pager first, then clears all five tabs and repaints them for i. All tab views
		// must already exist, so this needs initViews to have run.
		viewPager.setCurrentItem(i);
		resetTabStyles();
		// Only TAB_TWO calls onTabSelected on the second-tab fragment, and every other case calls
		// onTabUnselected, so that fragment hears of each change. An index outside 0 to 4 falls to
		// default, which leaves the icons blank from resetTabStyles and leaves the enabled states
		// unchanged.
		switch (i) {
		case TAB_ONE:
			if (secondFragment != null) {
				secondFragment.onTabUnselected();
			}
			// Each case uses the same pattern: the chosen tab gets text_color_good_price and its
			// _s icon, and the other four get text_daohang and their _n icons.
			oneText.setTextColor(getResources().getColor(
					R.color.text_color_good_price));
			oneIcon.setImageResource(R.drawable.icon_home_one_s);
			twoText.setTextColor(getResources().getColor(R.color.text_daohang));
			twoIcon.setImageResource(R.drawable.icon_home_two_n);
			threeText.setTextColor(getResources().getColor(R.color.text_daohang));
			threeIcon.setImageResource(R.drawable.icon_home_three_n);
			articleText.setTextColor(getResources().getColor(R.color.text_daohang));
			articleIcon.setImageResource(R.drawable.home_read_n);
			focusText.setTextColor(getResources().getColor(R.color.text_daohang));
			focusIcon.setImageResource(R.drawable.home_focus_n);
			updateTabState(TAB_ONE);
			break;
		case TAB_ARTICLE:
			if (secondFragment != null) {
				secondFragment.onTabUnselected();
			}
			articleText.setTextColor(getResources().getColor(
					R.color.text_color_good_price));
			articleIcon.setImageResource(R.drawable.home_read_s);

			oneText.setTextColor(getResources().getColor(R.color.text_daohang));
			oneIcon.setImageResource(R.drawable.icon_home_one_n);
			twoText.setTextColor(getResources().getColor(R.color.text_daohang));
			twoIcon.setImageResource(R.drawable.icon_home_two_n);
			threeText.setTextColor(getResources()
					.getColor(R.color.text_daohang));
			threeIcon.setImageResource(R.drawable.icon_home_three_n);
			focusText.setTextColor(getResources().getColor(R.color.text_daohang));
			focusIcon.setImageResource(R.drawable.home_focus_n);
			updateTabState(TAB_ARTICLE);
			break;
		case TAB_FOCUS:
			if (secondFragment != null) {
				secondFragment.onTabUnselected();
			}
			focusText.setTextColor(getResources().getColor(
					R.color.text_color_good_price));
			focusIcon.setImageResource(R.drawable.home_focus_s);

			oneText.setTextColor(getResources().getColor(R.color.text_daohang));
			oneIcon.setImageResource(R.drawable.icon_home_one_n);
			twoText.setTextColor(getResources().getColor(R.color.text_daohang));
			twoIcon.setImageResource(R.drawable.icon_home_two_n);
			threeText.setTextColor(getResources()
					.getColor(R.color.text_daohang));
			threeIcon.setImageResource(R.drawable.icon_home_three_n);
			articleText.setTextColor(getResources().getColor(R.color.text_daohang));
			articleIcon.setImageResource(R.drawable.home_read_n);
			updateTabState(TAB_FOCUS);
			break;
		case TAB_TWO:
			if (secondFragment != null)
				secondFragment.onTabSelected();

			twoText.setTextColor(getResources().getColor(
					R.color.text_color_good_price));
			twoIcon.setImageResource(R.drawable.icon_home_two_s);

			oneText.setTextColor(getResources().getColor(R.color.text_daohang));
			oneIcon.setImageResource(R.drawable.icon_home_one_n);
			threeText.setTextColor(getResources()
					.getColor(R.color.text_daohang));
			threeIcon.setImageResource(R.drawable.icon_home_three_n);
			articleText.setTextColor(getResources().getColor(R.color.text_daohang));
			articleIcon.setImageResource(R.drawable.home_read_n);
			focusText.setTextColor(getResources().getColor(R.color.text_daohang));
			focusIcon.setImageResource(R.drawable.home_focus_n);
			updateTabState(TAB_TWO);
			break;
		case TAB_THREE:
			if (secondFragment != null)
				secondFragment.onTabUnselected();
			threeText.setTextColor(getResources().getColor(
					R.color.text_color_good_price));
			threeIcon.setImageResource(R.drawable.icon_home_three_s);

			oneText.setTextColor(getResources().getColor(R.color.text_daohang));
			oneIcon.setImageResource(R.drawable.icon_home_one_n);
			twoText.setTextColor(getResources().getColor(R.color.text_daohang));
			twoIcon.setImageResource(R.drawable.icon_home_two_n);
			articleText.setTextColor(getResources().getColor(R.color.text_daohang));
			articleIcon.setImageResource(R.drawable.home_read_n);
			focusText.setTextColor(getResources().getColor(R.color.text_daohang));
			focusIcon.setImageResource(R.drawable.home_focus_n);
			updateTabState(TAB_THREE);
			break;
		default:
			break;
		}
	}

	/**
	 * 将选中的tab设置为不可点击
	 * 
	 * @param type
	 *            选中的选项卡序号
	 */
	private void updateTabState(int type) {
		// Re-enables all five layouts before disabling only the one for type. After any call with
		// 0 to 4, exactly one tab is disabled; any other value leaves all five enabled.
		oneLayout.setEnabled(true);
		twoLayout.setEnabled(true);
		threeLayout.setEnabled(true);
		articleLayout.setEnabled(true);
		focusLayout.setEnabled(true);
		switch (type) {
		case TAB_ONE:
			oneLayout.setEnabled(false);
			break;
		case TAB_ARTICLE:
			articleLayout.setEnabled(false);
			break;
		case TAB_FOCUS:
			focusLayout.setEnabled(false);
			break;
		case TAB_TWO:
			twoLayout.setEnabled(false);
			break;
		case TAB_THREE:
			threeLayout.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Blanks every icon and sets every label to the unselected colour, and selectTab then paints
	 * the chosen state. An exception while clearing images is printed and skipped, so the label
	 * reset below still runs.
	 */
	private void resetTabStyles() {
		try {
			oneIcon.setImageDrawable(null);
			twoIcon.setImageDrawable(null);
			threeIcon.setImageDrawable(null);
			articleIcon.setImageDrawable(null);
			focusIcon.setImageDrawable(null);
			
			oneIcon.setImageBitmap(null);
			twoIcon.setImageBitmap(null);
			threeIcon.setImageBitmap(null);
			articleIcon.setImageBitmap(null);
			focusIcon.setImageBitmap(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		oneText.setTextColor(getResources().getColor(R.color.text_daohang));
		twoText.setTextColor(getResources().getColor(R.color.text_daohang));
		threeText.setTextColor(getResources().getColor(R.color.text_daohang));
		articleText.setTextColor(getResources().getColor(R.color.text_daohang));
		focusText.setTextColor(getResources().getColor(R.color.text_daohang));
	}

	/**
	 * Leaves every title bar view as it was passed in; this screen changes none of them.
	 */
	@Override
	public void setupTitleBar(View titleBar, View titleLeftView,
			ImageView leftIcon, TextView leftTv, TextView titleTv,
			ImageView rightIcon, TextView rightTv, View titleRightView,
			View divider) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed here. Every other event, including the back
		// key's ACTION_UP, goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// A lastBackPressTime of 0 means there was no earlier press. Example: presses at T and
			// T+3000 ms differ by 3000, which is under 5000, so the app exits. A second press at
			// T+6000 instead only shows the toast and restarts the window from T+6000.
			if (lastBackPressTime != 0) {
				if ((currentTime - lastBackPressTime) < 5000) {
					finish();
					// killProcess after finish ends the whole process, not just this activity.
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					ToastUtil.showToastForced("再按一次退出赚点点");
				}
			} else
				ToastUtil.showToastForced("再按一次退出赚点点");
			lastBackPressTime = currentTime;
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so
	 * handleMessage runs on the main thread. Codes 1001 and 1002 both show identity with commas
	 * removed, as it stands when the message is handled rather than when it was sent.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
			case 1002:
				Toast.makeText(MyApplication.getInstance(), "tag重复 ：" + identity.replace(",", ""),
						Toast.LENGTH_SHORT).show();
				break;
			default:
			}
		}
	};

	/**
	 * Codes 0 and 6002 clear identity. Codes 6003 and 6004 keep it and schedule message 1001 for
	 * sixty seconds later. Any other code clears identity first and then schedules the message, so
	 * that later toast shows nothing after the colon.
	 */
	final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
			case 6002:
				identity = "";
				break;
			case 6003:
			case 6004:
				handler.sendEmptyMessageDelayed(1001, 1000 * 60);
				break;
			default:
				identity = "";
				handler.sendEmptyMessageDelayed(1001, 1000 * 60);
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	public void initIdentity() {
		// A stored identity is reused as is; only when it is empty is a new one built and
		// uploaded.
		identity = SpUtils.getString("Ident");
		if (identity.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			Random random = new Random();
			int nouse = random.nextInt();
			// nextInt spans about plus or minus 2.1 billion, so dividing by 1,000,000 and taking
			// abs gives 0 to 2147. For example, -1,234,567,890 / 1,000,000 truncates to -1234,
			// which gives 1234.
			int num = Math.abs(nouse / 1000000);
			// The date code is the six-digit yyMMdd string followed by num, so it is 7 to 10
			// characters long; the same two parts feed the hash below.
			SpUtils.putDateCode(sdf.format(new Date()) + num);
			// The identity is "A" followed by the first 24 characters of the lowercased md5
			// result, 25 characters in all.
			identity = "A"
					+ StringUtil.md5(StringUtil.getIdentPrefix() + sdf.format(new Date()) + num)
							.toLowerCase().substring(0, 24);
			Log.d("drag", "Ident2＝＝" + identity.replace(",", ""));
			// On an upload error nothing is stored, so the next call finds Ident empty and builds
			// a new value from a fresh date and random number.
			HttpApi.getInstance().uploadIdent(identity, new StringCallback() {
				public void onResponse(String response, Call call, Response httpResponse) {
					// Kept once the server has it, so later starts read it back above.
					SpUtils.putString("Ident", identity);
				}

				public void onError(Call call, Exception e) {

				}
			});
		}
	}

	/**
	 * Writes nothing to outState and skips the superclass call, so no activity, view or fragment
	 * state is saved for a later restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Returns null when the launching intent carried no article_program_beans extra.
	 */
	public List<ArticleProgramBean> getArticlePrograms() {
		return articlePrograms;
	}
	
	/**
	 * Epoch milliseconds of the last back press, or 0 until the first one.
	 */
	long lastBackPressTime = 0;
}
