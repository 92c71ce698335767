/*
 * Robolectric tests for the home tabs, back handling, sign-in, the invite-code screen and the
 * article-share screen, run against two local servers started once for the class. The static
 * ApiServer handle lets tests read what the app sent to it (idents) and change how it answers
 * (closedOpenIds). Tests choose the signed-in state by writing MyApplication.userId directly
 * before building a screen, an empty id meaning nobody is signed in. They wait on asynchronous
 * work with idleUntil.
 */
package com.zenlerix.money.activity;

import static com.zenlerix.money.TaskFixtures.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.ArticleProgramBean;
import com.zenlerix.money.server.ApiServer;
import com.zenlerix.money.server.MoneyServer;
import com.zenlerix.money.utils.SpUtils;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Kept so tests can read the identities it received and add open ids to closedOpenIds.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        MoneyServer.start();
        server = ApiServer.start();
    }


    /**
     * userId is static state, so it is set before the screen is built. The wait on viewPager
     * covers tests that use it right after building.
     */
    private static HomeActivity home(String userId) throws InterruptedException {
        MyApplication.userId = userId;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> home.viewPager != null);
        return home;
    }

    /** The tab's text is in the selected colour, its icon is the selected one, it can't be tapped. */
    private static void assertSelected(Activity a, int layout, int text, int icon, int drawable) {
        assertEquals(a.getResources().getColor(R.color.text_color_good_price),
                ((TextView) a.findViewById(text)).getCurrentTextColor());
        assertEquals(drawable, shadowOf(((ImageView) a.findViewById(icon)).getDrawable()).getCreatedFromResId());
        // A disabled layout ignores taps, so the selected tab cannot be tapped again.
        assertFalse(a.findViewById(layout).isEnabled());
    }

    @Test
    public void tabTapOrSwipeSelectsAndRestylesTheTab() throws Exception {
        HomeActivity home = home("7");
        // Five pages in all. Tapping the focus tab selects page 2 and leaves the first tab
        // enabled.
        assertEquals(5, home.viewPager.getAdapter().getCount());
        home.findViewById(R.id.focus_layout_rl).performClick();
        assertEquals(2, home.viewPager.getCurrentItem());
        assertSelected(home, R.id.focus_layout_rl, R.id.focus_layout_tv, R.id.focus_layout_iv, R.drawable.home_focus_s);
        assertTrue(home.findViewById(R.id.one_layout_rl).isEnabled());

        // Swiping to page 4 selects the three_layout tab and gives the focus tab back its normal
        // icon, colour and enabled state.
        home.viewPager.setCurrentItem(4);
        assertSelected(home, R.id.three_layout_rl, R.id.three_layout_tv, R.id.three_layout_iv, R.drawable.icon_home_three_s);
        assertEquals(R.drawable.home_focus_n, shadowOf(((ImageView) home.findViewById(R.id.focus_layout_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(home.getResources().getColor(R.color.text_daohang),
                ((TextView) home.findViewById(R.id.focus_layout_tv)).getCurrentTextColor());
        assertTrue(home.findViewById(R.id.focus_layout_rl).isEnabled());
    }

    @Test
    public void swipeToArticlesWithoutUserOpensLogin() throws Exception {
        HomeActivity home = home("");
        // Page 1 needs a user, so with none the swipe starts LoginActivity for a result with
        // request code 1002.
        home.viewPager.setCurrentItem(1);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1002, started.requestCode);
    }

    @Test
    public void firstStartMakesAndUploadsIdentity() throws Exception {
        home("");
        // Waits until the server has received the ident the app stored, then checks its form: an A
        // followed by 24 lowercase hex digits.
        idleUntil(() -> server.idents.contains(SpUtils.getString("Ident")));
        assertTrue(SpUtils.getString("Ident").matches("A[0-9a-f]{24}"));
    }

    @Test
    public void backOnceToastsTwiceExits() throws Exception {
        HomeActivity home = home("7");
        // The same ACTION_DOWN back event is dispatched twice. The first only shows the toast; the
        // second finishes the screen and kills the process, which ShadowProcess records.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出赚点点", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static LoginActivity login() {
        // An empty userId makes LoginActivity start signed out.
        MyApplication.userId = "";
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void qqSignInSavesUserAndClosesWithOk() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.qq_ll).performClick();
        // The screen finishes only after the sign-in answer is handled, so waiting on isFinishing
        // covers the request.
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The new id must be a positive integer, and it is saved under UserID together with the
        // nick and open id.
        assertTrue(Integer.parseInt(MyApplication.userId) > 0);
        assertEquals(MyApplication.userId, SpUtils.getString("UserID"));
        assertEquals("qq user", SpUtils.getString("UserNick"));
        assertEquals("stand-in-qq", SpUtils.getString("OpenId"));
    }

    @Test
    public void signInWithoutUserShowsFailure() throws Exception {
        // The server answers this open id with no user, so the weixin_ll sign-in must fail. The
        // finally block removes the id again because the server object outlives the test.
        server.closedOpenIds.add("stand-in-weixin");
        try {
            LoginActivity login = login();
            login.findViewById(R.id.weixin_ll).performClick();
            idleUntil(() -> "更新用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure toast the screen stays open and userId stays empty.
            assertFalse(login.isFinishing());
            assertEquals("", MyApplication.userId);
        } finally {
            server.closedOpenIds.remove("stand-in-weixin");
        }
    }

    @Test
    public void inviteCodeSkipOpensHome() {
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        assertEquals("跳过", ((TextView) invite.findViewById(R.id.title_right_tv)).getText().toString());
        // right_fl holds the title bar's right button; tapping it opens HomeActivity and finishes
        // the invite screen.
        invite.findViewById(R.id.right_fl).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertTrue(invite.isFinishing());
    }

    private static ShareArticleActivity share(ArrayList<ArticleProgramBean> programs) {
        // The list goes in as the article_program_beans extra; share(null) passes null through in
        // the same way.
        Intent intent = new Intent().putExtra("article_program_beans", programs);
        return Robolectric.buildActivity(ShareArticleActivity.class, intent).setup().get();
    }

    @Test
    public void shareArticleShowsOneTabPerProgram() {
        ArrayList<ArticleProgramBean> programs = new ArrayList<ArticleProgramBean>();
        for (String name : new String[] {"新闻", "娱乐"}) {
            ArticleProgramBean program = new ArticleProgramBean();
            program.setName(name);
            programs.add(program);
        }
        ShareArticleActivity share = share(programs);
        // The indicator's first child holds one view for each program tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) share.findViewById(R.id.tab_indicator)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("娱乐", ((ViewPager) share.findViewById(R.id.view_pager)).getAdapter().getPageTitle(1));

        // With no programs the pager still gets an adapter, but one with no pages.
        share = share(null);
        assertEquals(0, ((ViewPager) share.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
