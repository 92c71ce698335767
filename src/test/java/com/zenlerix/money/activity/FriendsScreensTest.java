/*
 * Robolectric tests for the friends, share and history screens, run against the local money
 * server, which is started once for the class. Each test first switches the account with signIn,
 * builds a screen, and idles the main looper until the screen's asynchronous loads land. It then
 * checks rows by asking the adapters for their views. Some tests put their own beans into the
 * cache with MyApplication.saveData, or flip PrefFlags entries, to reach the error paths and the
 * reload races. HISTORY is the expected content for the history lists, and the tab test picks its
 * rows from it by index.
 */
package com.zenlerix.money.activity;

import static com.zenlerix.money.TaskFixtures.post;
import static com.zenlerix.money.TaskFixtures.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanDetail;
import com.zenlerix.money.bean.BeanFriends;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.PrefFlags;
import com.zenlerix.money.details.DetailsFragment;
import com.zenlerix.money.server.MoneyServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The seed account "friends-demo" (user 20001) has apprentices 20002 and 20003 and history of each type. */
@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {
    /** Title and text of friends-demo's history rows, newest first (type 7, 3, 2, 1, 20, 4, 1, 0). */
    private static final String[][] HISTORY = {
            {"", "Birthday gift"}, {"Deduction", "$0.10 was taken back"}, {"Withdrawal", "Withdrew $1.20"},
            {"Friend reward", "Friend 20003 joined and earned you $1.00"}, {"Task reward", "Spring bonus 0.25 from fb-spring"},
            {"Friend task reward", "Friend 20002 completed Weather Now and earned you $0.04"},
            {"Friend reward", "Friend 20002 joined and earned you $1.00"}, {"Task reward", "Completed Photo Editor and earned $0.50"}};

    @BeforeClass
    public static void startServer() {
        // The tests below reach the seed accounts on this server through the app.
        MoneyServer.start();
    }

    /**
     * Sets ANDROID_ID to the seed account's name and marks all cached data dirty before reading
     * the cached user. That way the BeanUser returned is read for that account and not left over
     * from an earlier test.
     */
    private static BeanUser signIn(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        MyApplication.markAllDirty();
        return (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
    }


    /**
     * A view id that is missing gives a NullPointerException, and one that is not a TextView gives
     * a ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The coloured part of a view's text: the span over what it shows. */
    private static String colouredPart(TextView view, int colour) {
        Spanned text = (Spanned) view.getText();
        // Only the first span found is used, and a text with no ForegroundColorSpan throws at the
        // index. The colour is asserted before the covered text is returned.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(colour, span.getForegroundColor());
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    /**
     * expected holds the title and then the description, as in each HISTORY entry. Row 0 expects
     * an empty title, so that title view must be blank.
     */
    private static void assertHistoryRow(View row, String[] expected) {
        assertEquals(expected[0], text(row, R.id.text_item_details_title));
        assertEquals(expected[1], text(row, R.id.text_item_details_description));
    }

    @Test
    public void makingFriendsShowsApprenticesRateEarningsFaqsAndOpensShare() throws Exception {
        signIn("friends-demo");
        ActivityMakingFriends screen = Robolectric.buildActivity(ActivityMakingFriends.class).setup().get();
        ListView recent = screen.findViewById(R.id.list_friends_recently), faqs = screen.findViewById(R.id.list_friends_faqs_content);
        // Only the FAQ list is waited on. The asserts that follow read the other lists straight
        // away, so those must already be filled by the time the FAQ adapter is set.
        idleUntil(() -> faqs.getAdapter() != null);

        // Two rows, one for each apprentice; row 0 is apprentice 20002.
        assertEquals(2, recent.getAdapter().getCount());
        View row = recent.getAdapter().getView(0, null, recent);
        // The three fields are joined with " | " so that one assert checks the ID, points and join
        // time of that row together.
        assertEquals("ID 20002 | 400 points | 2024-05-02 10:00:00", text(row, R.id.text_item_friends_id) + " | "
                + text(row, R.id.text_item_friends_points) + " | " + text(row, R.id.text_item_friends_time));
        ListView account = screen.findViewById(R.id.list_friends_accounts_details);
        // Account rows are read by position: row 0 holds the apprentice count (2), and row 1 holds
        // the rate with one decimal and a percent sign.
        assertEquals("2", text(account.getAdapter().getView(0, null, account), R.id.text_item_friends_account_details_Value));
        assertEquals("10.0%", text(account.getAdapter().getView(1, null, account), R.id.text_item_friends_account_details_Value));
        // The total earned is outside any list, so it is looked up from the activity's content
        // root.
        assertEquals("0.90", text(screen.findViewById(android.R.id.content), R.id.text_friends_total_earned_value));
        int prize = screen.getResources().getColor(R.color.prize);
        // Each FAQ row highlights one number in the prize colour: the first row the reward 1.00,
        // the second row the rate 10.0 without its percent sign.
        assertEquals("1.00", colouredPart((TextView) faqs.getAdapter().getView(0, null, faqs), prize));
        assertEquals("10.0", colouredPart((TextView) faqs.getAdapter().getView(1, null, faqs), prize));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebook_header_include).getVisibility());
        assertEquals("Invite your Facebook friends", text(screen.findViewById(android.R.id.content), R.id.fb_header_desc));

        // Tapping share starts ActivityShare; only the class of the started intent's target is
        // checked.
        screen.findViewById(R.id.view_friends_share).performClick();
        assertEquals(ActivityShare.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The click also reloads the user and friends; done here, it cannot write into the next test.
        idleUntil(() -> !PrefFlags.flags.get("PREF_DATA_FRIENDS"));
    }

    @Test
    public void makingFriendsAndShareWithoutShareTaskShowLoadError() throws Exception {
        // A separate seed account is used, so the task completions posted below do not touch
        // friends-demo, whose rows the other tests check.
        signIn("friends-shared-all");
        // Tasks 5 and 8 are the seed's SHARE tasks; done, they leave the user's task list.
        assertEquals(0, post("task_complete", "5,8").getIntValue("code"));
        // The wait passes only once the latest toast is the load-error text, shown here because
        // the user has no SHARE task left.
        ActivityMakingFriends screen = Robolectric.buildActivity(ActivityMakingFriends.class).setup().get();
        idleUntil(() -> screen.getString(R.string.data_load_error).equals(ShadowToast.getTextOfLatestToast()));

        // Cleared so the next wait cannot pass on the toast the first screen already showed.
        ShadowToast.reset();
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class).setup().get();
        idleUntil(() -> share.getString(R.string.data_load_error).equals(ShadowToast.getTextOfLatestToast()));
        // The header stays visible even though the load failed.
        assertEquals(View.VISIBLE, share.findViewById(R.id.floating_action_bar_header).getVisibility());
    }

    @Test
    public void makingFriendsAndShareWithoutFriendsOrUserDataShowLoadError() throws Exception {
        signIn("friends-demo");
        // Cached answers without their data: the friends first, then the user (read before them).
        for (Object cached : new Object[] {new BeanFriends(), new BeanUser()}) {
            // Reset on each pass so that each screen has to raise its own error toast.
            ShadowToast.reset();
            // The key follows the bean's type: PREF_DATA_USER for the BeanUser and
            // PREF_DATA_FRIENDS otherwise. Each bean is new and carries no data.
            MyApplication.saveData(cached, cached instanceof BeanUser ? "PREF_DATA_USER" : "PREF_DATA_FRIENDS");
            ActivityMakingFriends screen = Robolectric.buildActivity(ActivityMakingFriends.class).setup().get();
            idleUntil(() -> screen.getString(R.string.data_load_error).equals(ShadowToast.getTextOfLatestToast()));
        }
        // The empty user saved by the last pass is still cached, so the share screen has to fail
        // to load as well.
        ShadowToast.reset();
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class).setup().get();
        idleUntil(() -> share.getString(R.string.data_load_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareShowsCodeAndRowsThatOpenLinkOrInvite() throws Exception {
        BeanUser user = signIn("friends-demo");
        ActivityShare screen = Robolectric.buildActivity(ActivityShare.class).setup().get();
        TextView code = screen.findViewById(R.id.text_share_invite_code);
        // The code text is filled only after the load, so a non-empty code marks the screen as
        // ready.
        idleUntil(() -> code.getText().length() > 0);

        // Checked against the code on the user that signIn returned, not against a fixed string.
        assertEquals(user.getData().getInvitationCode(), code.getText().toString());
        assertEquals("Each friend who joins with your code earns you $1.00",
                text(screen.findViewById(android.R.id.content), R.id.text_share_invite_notice));
        ListView list = screen.findViewById(R.id.list_share);
        // Two share rows: row 0 opens the invite link, and row 1 shows the invite message.
        assertEquals(2, list.getAdapter().getCount());
        View facebook = list.getAdapter().getView(1, null, list);
        assertEquals("Facebook", text(facebook, R.id.text_item_share));

        // Passing row 0's view and position 0 runs the list's item-click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Action and data are joined so that a single assert checks for a VIEW intent carrying the
        // invite link.
        assertEquals(Intent.ACTION_VIEW + " https://invite.example/money", open.getAction() + " " + open.getDataString());
        // The second row opens a dialog whose message is the invite text, a newline, then the
        // image link.
        list.performItemClick(facebook, 1, 0);
        assertEquals("Join me and earn money with tasks\nhttps://invite.example/money/invite.png",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void details2ShowsEachEntryByItsType() throws Exception {
        signIn("friends-demo");
        ActivityDetails2 screen = Robolectric.buildActivity(ActivityDetails2.class).setup().get();
        ListView list = screen.findViewById(R.id.list_details);
        // Waits until all eight seeded entries are in the adapter, one for each HISTORY row.
        idleUntil(() -> list.getAdapter().getCount() == HISTORY.length);

        for (int i = 0; i < HISTORY.length; i++) {
            assertHistoryRow(list.getAdapter().getView(i, null, list), HISTORY[i]);
        }
        // Row 5 is the friend task reward; its description highlights the friend's id 20002 in the
        // task colour, not the amount.
        TextView friendsTask = list.getAdapter().getView(5, null, list).findViewById(R.id.text_item_details_description);
        assertEquals("20002", colouredPart(friendsTask, screen.getResources().getColor(R.color.details_item_task)));
    }

    @Test
    public void detailsShowABonusWithoutChannelAsItsDescription() throws Exception {
        signIn("friends-demo");
        // Replaces the cached details with one type 20 entry that has only a description and a
        // point value. Its row shows the description alone, while seeded row 4, whose entry
        // carries more, shows the amount and source after it.
        MyApplication.saveData(JSON.parseObject("{code:0,data:{pointDetailList:[{type:20,description:'Spring bonus',point:'250'}]}}",
                BeanDetail.class), "PREF_DATA_DETAILS");
        ActivityDetails2 screen = Robolectric.buildActivity(ActivityDetails2.class).setup().get();
        ListView list = screen.findViewById(R.id.list_details);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertHistoryRow(list.getAdapter().getView(0, null, list), new String[] {"Task reward", "Spring bonus"});

        // ActivityDetails reads the same cached details, and tab 0 lists every entry, so it must
        // show the same single row.
        ActivityDetails tabs = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        ListView all = tabs.tabFragments.get(0).getView().findViewById(R.id.list_fragment_details);
        // The fragment's view can exist before its list gets an adapter, hence the null check
        // before the count.
        idleUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 1);
        assertHistoryRow(all.getAdapter().getView(0, null, all), new String[] {"Task reward", "Spring bonus"});
    }

    @Test
    public void detailsLeftBeforeTheUserLoadsStaysQuiet() throws Exception {
        signIn("friends-demo");
        // Marks the user as being reloaded, as the tabs test does to mirror the state after a task
        // completes.
        PrefFlags.flags.put("PREF_DATA_USER", true);
        // The screen is created, paused, stopped and destroyed while the server object's lock is
        // held, so the user answer is handled only after the screen is gone.
        synchronized (MoneyServer.start()) {
            Robolectric.buildActivity(ActivityDetails.class).setup().pause().stop().destroy();
        }
        // The flag clearing means the late reload has finished.
        idleUntil(() -> !PrefFlags.flags.get("PREF_DATA_USER"));
        // The sleep and the last idle let any callbacks posted after the reload run. The test has
        // no assert, so it passes as long as none of them throws against the destroyed screen.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsGroupsHistoryInTabs() throws Exception {
        signIn("friends-demo");
        // As after a task completes: every tab reloads the cached user, and the first tabs are
        // made while the server is still to answer.
        PrefFlags.flags.put("PREF_DATA_USER", true);
        ActivityDetails screen;
        // Building inside the lock means the first tabs are set up before the server can answer
        // the reload.
        synchronized (MoneyServer.start()) {
            screen = Robolectric.buildActivity(ActivityDetails.class).setup().get();
        }
        ViewPager pager = screen.findViewById(R.id.view_pager_details);
        // All; tasks (types 0 and 20); friends (1 and 4); withdrawals (2): rows of HISTORY.
        int[][] tabs = {{0, 1, 2, 3, 4, 5, 6, 7}, {4, 7}, {3, 5, 6}, {2}};
        // Back on "All" last, whose view the pager made anew.
        for (int t : new int[] {0, 1, 2, 3, 0}) {
            // Each switch is followed by a wait on that tab's own list, because its rows arrive
            // only after the reload.
            pager.setCurrentItem(t);
            DetailsFragment tab = screen.tabFragments.get(t);
            // Copied to a local so the lambda below can capture it.
            int count = tabs[t].length;
            ListView list = tab.getView().findViewById(R.id.list_fragment_details);
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
            for (int r = 0; r < count; r++) {
                assertHistoryRow(list.getAdapter().getView(r, null, list), HISTORY[tabs[t][r]]);
            }
        }
    }
}
