/*
 * Robolectric tests that build the app's splash, main, about, module, web view and withdraw
 * screens against a MoneyServer started once for the class. They assert on view text and
 * visibility, toasts, dialogs and the next activity each screen starts. Most tests first pick
 * their own device id through user, so each one reads its own cached user. The dialog helper polls
 * until the latest dialog has the wanted type, and started reads the launch a click or intent
 * caused. Polling and view text come from await and text in MoneyAppStartTest, and task completion
 * from post in TaskFixtures.
 */
package com.zenlerix.money.activity;

import static com.zenlerix.money.TaskFixtures.post;
import static com.zenlerix.money.activity.MoneyAppStartTest.await;
import static com.zenlerix.money.activity.MoneyAppStartTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanFacebookPermission;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.dialog.NoConnectionDialog;
import com.zenlerix.money.dialog.RegisterDialog;
import com.zenlerix.money.dialog.UpdateDialog;
import com.zenlerix.money.server.MoneyServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {
    /**
     * The Robolectric application; user writes the secure ANDROID_ID setting into its content
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so every screen below talks to the same server.
        MoneyServer.start();
    }

    /** The server's user of this device id, loaded and cached as the app does. */
    private BeanUser user(String androidId) {
        // The id is written before the cached user is read, so the lookup runs with this test's id
        // in place; each test passes a different string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
    }

    private static <T> T dialog(Class<T> type) throws Exception {
        // The lambda yields null while there is no dialog yet or the latest one has another type,
        // and yields the cast dialog once it matches; await takes this as its condition.
        return await(() -> type.isInstance(ShadowDialog.getLatestDialog()) ? type.cast(ShadowDialog.getLatestDialog()) : null);
    }

    /** Asserts which of two views shows. */
    private static void shows(View shown, View hidden) {
        // The hidden view must be GONE, not INVISIBLE, so a screen that only hides a view fails
        // here.
        assertEquals(VISIBLE, shown.getVisibility());
        assertEquals(GONE, hidden.getVisibility());
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the oldest unread launch off the shadow's queue, so
        // repeated calls see repeated launches in order; if nothing was started, the chain throws
        // a NullPointerException instead of failing an assertion.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashShowsUpdateDialogFirstThenOpensMainAfterTwoSeconds() throws Exception {
        user("splash-update");
        // commit writes synchronously, so the flag is in place before the splash is created and
        // reads it.
        MyApplication.preferences.edit().putBoolean("update_enabled", true).commit();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        UpdateDialog dialog = dialog(UpdateDialog.class);
        // While the update dialog is up, the splash has not loaded its user yet.
        assertNull(splash.user);

        // Choosing "later" is what lets the splash go on and load the user.
        dialog.findViewById(R.id.button_update_later).performClick();
        await(() -> splash.user);
        // The short sleep gives background work time to post its results, and idle runs them; no
        // launch is expected yet because the two seconds have not passed.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // idleFor moves the paused main looper's clock forward two seconds, which fires the
        // delayed launch of the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ActivityMain.class.getName(), started(splash));
    }

    @Test
    public void withoutNetworkSplashShowsNoConnectionDialogAndMainWarns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to both screens built below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        NoConnectionDialog dialog = dialog(NoConnectionDialog.class);
        assertTrue(dialog.isShowing());
        // The splash is expected to be the dialog's own agree listener, so agreeing calls back
        // into the splash.
        assertSame(splash, dialog.agreeListener);

        // The main screen is built under the same offline state and is expected to warn by toast.
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainShowsTotalsIncomeApprenticesAndFacebookMarker() throws Exception {
        user("main-totals");
        // Seed tasks 1, 2, 3, 4, 5, 102 and 103 are worth 2500 points; the rate is 1000.
        assertEquals(0, post("task_complete", "1,2,3,4,5,102,103").getIntValue("code"));
        // Set after the tasks are completed and before main is built.
        PrefFlags.flags.put("PREF_DATA_USER", true);

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Waits for the total to be filled in before the exact values are compared.
        await(() -> text(main, R.id.totalPoint).length() > 0);
        // Worked case: 2500 points at a rate of 1000 gives 2500 / 1000 = 2.5, shown with two
        // decimals as 2.50.
        assertEquals("2.50", text(main, R.id.totalPoint));
        assertEquals("Today's income: 2.50", text(main, R.id.todayIncome));
        assertEquals("Today's apprentices: 0", text(main, R.id.todayApprentice));
        View red = main.findViewById(R.id.view_main_point_red);
        // The marker shows while no one is signed in to Facebook.
        assertEquals(VISIBLE, red.getVisibility());
        LoginManager.getInstance().logInWithReadPermissions(main, Collections.<String>emptyList());
        // It is checked right after login and logout without idling, so the screen must react to
        // the token change at once.
        assertEquals(GONE, red.getVisibility());
        LoginManager.getInstance().logOut();
        assertEquals(VISIBLE, red.getVisibility());
    }

    @Test
    public void newUserRegistersAndMainKeepsTheRegisteredUser() throws Exception {
        // A fresh device id yields a user flagged new, and that is what makes main open the
        // register dialog.
        assertTrue(user("main-new").getData().isNew());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RegisterDialog dialog = dialog(RegisterDialog.class);
        ((EditText) dialog.findViewById(R.id.edit_register_country_code)).setText("1");
        ((EditText) dialog.findViewById(R.id.edit_register_phone)).setText("5550101");
        // Both the country code and the phone are filled in before the click.
        dialog.findViewById(R.id.button_register).performClick();

        // Once registration finishes, main holds the registered user, which is no longer new and
        // is the very object in the cache.
        await(() -> !dialog.isShowing());
        assertFalse(main.user.getData().isNew());
        assertSame(main.user, MyApplication.getCachedData("PREF_DATA_USER"));
        assertEquals("0.00", text(main, R.id.totalPoint));
    }

    @Test
    public void mainButtonsAndLinksOpenTheirScreens() throws Exception {
        user("main-links");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // buttons and screens are parallel arrays, so a new button needs its screen at the same
        // index; two buttons lead to ActivityDetails2.
        int[] buttons = {R.id.main_make_money, R.id.main_withdraw, R.id.main_making_friend, R.id.button_main_details,
                R.id.view_number_detail, R.id.view_about_us, R.id.prenium_task};
        Class<?>[] screens = {ActivityModule.class, ActivityWithdraw.class, ActivityMakingFriends.class, ActivityDetails2.class,
                ActivityDetails2.class, ActivityAbout.class, ActivityTaskSuper.class};
        for (int i = 0; i < buttons.length; i++) {
            // Because started takes launches off the queue, each pass sees only the launch from
            // its own click.
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }

        // Only create() is run, so the deep link's action must be acted on during onCreate.
        main = Robolectric.buildActivity(ActivityMain.class, new Intent(Intent.ACTION_VIEW, Uri.parse("money://open?action=making_friend"))).create().get();
        assertEquals(ActivityMakingFriends.class.getName(), started(main));
        main = Robolectric.buildActivity(ActivityMain.class, new Intent(Intent.ACTION_VIEW, Uri.parse("money://open?action=super_list"))).create().get();
        assertEquals(ActivityTaskSuper.class.getName(), started(main));
        // The super_list link also stores from_snackbar as "Y" in the preferences.
        assertEquals("Y", MyApplication.preferences.getString("from_snackbar", null));
        // The custom action's url extra becomes a VIEW intent whose data is that same url.
        main = Robolectric.buildActivity(ActivityMain.class, new Intent("SCHEDUL_ACTION_OPEN_PAGE").putExtra("url", "https://news.example/page")).create().get();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://news.example/page", page.getDataString());
    }

    @Test
    public void aboutShowsVersionAndCodeSharesMailsAndSignsInAndOut() throws Exception {
        BeanUser user = user("about");
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // The invitation code arrives after loading, so the test waits for it before comparing.
        await(() -> text(about, R.id.text_about_promote_code).length() > 0);
        assertEquals("Invitation code: " + user.getData().getInvitationCode(), text(about, R.id.text_about_promote_code));
        assertEquals("Version 1.0", text(about, R.id.text_version));

        View red = about.findViewById(R.id.view_about_point_red);
        assertEquals("Login with Facebook", text(about, R.id.text_about_facebook_login_custom));
        assertEquals(VISIBLE, red.getVisibility());
        // The first tap signs in, swaps the label and hides the marker; the token is expected to
        // include the user_likes permission.
        about.findViewById(R.id.facebook_login_custom).performClick();
        assertEquals("Log out of Facebook", text(about, R.id.text_about_facebook_login_custom));
        assertEquals(GONE, red.getVisibility());
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_likes"));
        // A second tap on the same view signs out and restores the label and marker.
        about.findViewById(R.id.facebook_login_custom).performClick();
        assertEquals("Login with Facebook", text(about, R.id.text_about_facebook_login_custom));
        assertEquals(VISIBLE, red.getVisibility());
        about.findViewById(R.id.button_about_recheck).performClick();
        assertEquals("start to like ...", ShadowToast.getTextOfLatestToast());

        // The launched intent is a chooser, so the real send intent is read from its EXTRA_INTENT;
        // its stream points at a file ending in the apk name.
        about.findViewById(R.id.share_file).performClick();
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/com.zenlerix.money.apk"));
        about.findViewById(R.id.mail_us).performClick();
        // The mail chooser wraps its intent the same way, with the recipient in an array.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutSignsInOnceItsDataIsInEvenWithoutPermissionParams() throws Exception {
        user("about-early");
        BeanFacebookPermission permission = new BeanFacebookPermission();
        // The cached permission bean has an empty DataEntity, which is the "without permission
        // params" case.
        permission.setData(new BeanFacebookPermission.DataEntity());
        MyApplication.saveData(permission, "PREF_DATA_FACEBOOK_PERMISSON");
        PrefFlags.flags.put("PREF_DATA_USER", true);
        ActivityAbout about;
        // The monitor is the object start() returns; the tap inside the block must leave the label
        // unchanged.
        synchronized (MoneyServer.start()) {
            about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
            // Tapped while the server still holds the user back.
            about.findViewById(R.id.facebook_login_custom).performClick();
            assertEquals("Login with Facebook", text(about, R.id.text_about_facebook_login_custom));
        }
        // After the block ends, the user data arrives and the invitation code fills in.
        await(() -> text(about, R.id.text_about_promote_code).length() > 0);
        // With the data in, the same tap now signs in even though the permission bean carries no
        // params.
        about.findViewById(R.id.facebook_login_custom).performClick();
        assertEquals("Log out of Facebook", text(about, R.id.text_about_facebook_login_custom));
        // Signed out again: the token outlives the test.
        about.findViewById(R.id.facebook_login_custom).performClick();
    }

    @Test
    public void moduleListsServerItemsAndOpensTasks() throws Exception {
        user("module");
        ActivityModule module = Robolectric.buildActivity(ActivityModule.class).setup().get();
        ListView list = module.findViewById(R.id.list_items);
        // Waits until the adapter is set and holds all three server items.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("1000 points make 1 dollar", text(module, R.id.convertible_proportion));
        // The third item's description is still the loading text when it is first drawn.
        assertEquals("Loading…", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.itemDesc)).getText().toString());

        // Only the first item starts an activity; the null check below covers both clicks on items
        // 1 and 2.
        list.performItemClick(null, 0, 0);
        assertEquals(ActivityTask.class.getName(), started(module));
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(module).getNextStartedActivity());
    }

    @Test
    public void webViewLoadsUrlAndSendsStoreLinksToMarket() {
        ActivityWebView screen = Robolectric.buildActivity(ActivityWebView.class,
                new Intent(app, ActivityWebView.class).putExtra("web_url", "https://track.example/app")).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        // The screen loads the url passed in the web_url extra.
        assertEquals("https://track.example/app", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.example.games"));
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.example.games", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withdrawLoadsExchangeLinkWithReloadBarAndProgressInTurns() {
        BeanUser user = user("withdraw");
        ActivityWithdraw screen = Robolectric.buildActivity(ActivityWithdraw.class).setup().get();
        WebView web = screen.findViewById(R.id.webView_Withdraw);
        // The withdraw page loads the exchange link from the cached user.
        assertEquals(user.getData().getExchangeLink(), shadowOf(web).getLastLoadedUrl());
        View reload = screen.findViewById(R.id.floating_action_bar_header), progress = screen.findViewById(R.id.progress_header);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Page start shows the progress bar and hides the reload bar; page finish swaps them back;
        // a reload tap shows progress again.
        client.onPageStarted(web, web.getUrl(), null);
        shows(progress, reload);
        client.onPageFinished(web, web.getUrl());
        shows(reload, progress);
        reload.performClick();
        shows(progress, reload);
    }

    @Test
    public void withdrawWithAUserTheServerCouldNotGiveShowsServerError() {
        // What the app caches when the server answers the user request with an error code.
        MyApplication.saveData(JSON.parseObject("{\"code\":3}", BeanUser.class), "PREF_DATA_USER");
        ActivityWithdraw screen = Robolectric.buildActivity(ActivityWithdraw.class).setup().get();
        // The screen toasts the error and leaves the reload bar showing instead of the progress
        // bar.
        assertEquals("The server could not be reached", ShadowToast.getTextOfLatestToast());
        shows(screen.findViewById(R.id.floating_action_bar_header), screen.findViewById(R.id.progress_header));
    }
}
