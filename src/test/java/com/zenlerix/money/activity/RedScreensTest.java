/*
 * Robolectric tests for the QR code, red packet total, timed red packet, suggestion and withdrawal
 * screens, which are driven through HttpApi against an ApiServer started with a MoneyServer once
 * per class. call turns one callback-style HttpApi request into a parsed JSON object by idling
 * until the callback has answered. signIn logs a new user in and stores its id and nick in SpUtils
 * and MyApplication.userId before a test builds its screen, and the screens then read them from
 * there. Assertions cover view text, toasts, dialogs, the umeng share media and the suggestions
 * and withdrawals the ApiServer recorded.
 */
package com.zenlerix.money.activity;

import static com.zenlerix.money.TaskFixtures.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.http.StringCallback;
import com.zenlerix.money.server.ApiServer;
import com.zenlerix.money.server.MoneyServer;
import com.zenlerix.money.utils.SpUtils;

import java.io.File;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The other version's QR code, red packet, suggestion and withdrawal screens on ApiServer.
 * Robolectric's legacy graphics (the only ones on arm64 Linux) cannot decode a file through
 * ImageDecoder, which MediaStore's insertImage of a path uses: the shadow below decodes the file
 * with BitmapFactory and hands it to insertImage of a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RedScreensTest.ShadowImagesMedia.class)
public class RedScreensTest {

    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description) {
            // Hands on whatever the bitmap overload returns; BitmapFactory.decodeFile gives null
            // for a file it cannot read, and that null is passed straight on.
            return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(path), name, description);
        }
    }

    /**
     * Kept so the tests can count and read the suggestions and withdrawals the server received.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        MoneyServer.start();
        server = ApiServer.start();
    }


    /** Makes one HttpApi call and answers its DataList. */
    private static JSONObject call(Consumer<StringCallback> request) throws Exception {
        // A one-slot array lets the anonymous callback write the answer; null means no answer yet.
        final String[] answer = new String[1];
        request.accept(new StringCallback() {
            public void onResponse(String response, Call call, Response httpResponse) {
                answer[0] = response;
            }

            public void onError(Call call, Exception e) {
                // Errors become a JSON object too, so the wait below still ends; callers then read
                // a missing DataList as null.
                answer[0] = "{\"IsError\":true}";
            }
        });
        // Loops until either callback has filled the slot.
        idleUntil(() -> answer[0] != null);
        return JSON.parseObject(answer[0]);
    }

    /** Signs a new user in and stores it as LoginActivity does. */
    private static String signIn(String openId) throws Exception {
        // openId doubles as the login id and, with " nick" added, as the nick; the empty string
        // and "2" are passed as they stand.
        String id = call(cb -> HttpApi.getInstance().login(openId, openId + " nick", "", "2", cb))
                .getJSONObject("DataList").getString("UserID");
        // Stored under the same keys and field the screens read, so this must happen before the
        // screen is built.
        SpUtils.putString("UserID", id);
        SpUtils.putString("UserNick", openId + " nick");
        MyApplication.userId = id;
        return id;
    }

    /**
     * Two overloads read text from an activity view and from a dialog view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void myTwoCodeShowsUserAndCodeAndSavesPicture() throws Exception {
        String id = signIn("two-code");
        // The user code is fetched first, so the QR payload the screen should draw is known.
        String code = call(cb -> HttpApi.getInstance().getUserCode(cb)).getString("DataList");
        MyTwoCodeActivity activity = Robolectric.buildActivity(MyTwoCodeActivity.class).setup().get();
        ImageView qr = activity.findViewById(R.id.two_dimen_code_iv);
        // The QR image arrives asynchronously; waits until the view holds a bitmap.
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("two-code nick", text(activity, R.id.nick_name_tv));
        assertEquals("ID:" + id, text(activity, R.id.id_tv));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads the pixels as ARGB ints, which RGBLuminanceSource turns into luminance for zxing
        // to decode back to the code.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        TextView save = activity.findViewById(R.id.save_now_tv);
        save.performClick();
        // A successful save leaves a non-empty png in that folder under external storage and
        // re-enables the button.
        File file = new File(Environment.getExternalStorageDirectory(), "赚点点/我的二维码.png");
        assertTrue(file.length() > 0);
        assertTrue(save.isEnabled());
        assertEquals("已放入手机相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTwoCodeSaysSoWhenThePictureCannotBeSaved() throws Exception {
        signIn("two-code-unsaved");
        File notAFolder = new File(Environment.getExternalStorageDirectory(), "赚点点");
        notAFolder.getParentFile().mkdirs();
        // A plain file takes the folder's name, so the save cannot use it as a directory and must
        // fail.
        assertTrue(notAFolder.createNewFile());
        MyTwoCodeActivity activity = Robolectric.buildActivity(MyTwoCodeActivity.class).setup().get();
        TextView save = activity.findViewById(R.id.save_now_tv);
        save.performClick();
        // The failure toast shows, and the button is enabled again afterwards.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isEnabled());
    }

    @Test
    public void redCountShowsTotals() throws Exception {
        signIn("red-count");
        // Records one red packet of 0.88, so the total and red amounts read 0.88 while the share
        // amount stays 0.00.
        call(cb -> HttpApi.getInstance().getRedRecord("0.88", cb));
        RedCountActivity activity = Robolectric.buildActivity(RedCountActivity.class).setup().get();
        idleUntil(() -> !text(activity, R.id.all_money_tv).isEmpty());
        assertEquals("0.88", text(activity, R.id.all_money_tv));
        assertEquals("0.88", text(activity, R.id.red_money_tv));
        assertEquals("0.00", text(activity, R.id.share_money_tv));
        assertEquals("元", text(activity, R.id.yuan_tv));
        assertEquals("红包统计", activity.titleText.getText().toString());
    }

    @Test
    public void rightTimeRedShowsAmountRecordsAndSharesGrabAddress() throws Exception {
        signIn("right-time");
        // The share reward set here shows in the dialog with the yuan sign, as "0.50元".
        SpUtils.putString("shareReward", "0.50");
        Intent intent = new Intent().putExtra("red_money", "0.66");
        RightTimeRedActivity activity = Robolectric.buildActivity(RightTimeRedActivity.class, intent).setup().get();
        ListView records = activity.findViewById(R.id.record_list_lv);
        // Waits for both the record list and the remark, which load separately.
        idleUntil(() -> records.getAdapter().getCount() > 0 && activity.remark != null);
        assertEquals("0.66", text(activity, R.id.red_money_tv));
        assertEquals("right-time nick", records.getAdapter().getView(0, null, records)
                .<TextView>findViewById(R.id.record_nick_tv).getText().toString());

        // The share service is fetched by the same descriptor, so its share media reflects what
        // each tap set.
        UMSocialService social = UMServiceFactory.getUMSocialService("com.umeng.share");
        activity.findViewById(R.id.show_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("0.50元", text(dialog, R.id.money_tv));
        // Sharing to the circle closes the dialog, sets circle content aimed at the grab address,
        // and toasts success.
        dialog.findViewById(R.id.weixin_circle_ll).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(social.getShareMedia() instanceof CircleShareContent);
        assertEquals("http://share.example/grab/", social.getShareMedia().getTargetUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.show_tv).performClick();
        // The old dialog reference is clicked again, so this expects show_tv to re-show that same
        // dialog object.
        dialog.findViewById(R.id.qq_zone_ll).performClick();
        assertTrue(social.getShareMedia() instanceof QZoneShareContent);
        assertEquals("http://share.example/grab/", social.getShareMedia().getTargetUrl());
    }

    @Test
    public void suggestionRefusesBlankAndSendsText() throws Exception {
        signIn("suggestion");
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.content_et);
        // The count is taken first, so suggestions from earlier tests do not matter.
        int sent = server.suggestions.size();
        // Text of only spaces counts as empty: a toast, no request, and the button stays enabled.
        content.setText("   ");
        activity.submitTv.performClick();
        assertEquals("您输入的内容为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.submitTv.isEnabled());

        // Surrounding spaces are trimmed before sending; the button stays disabled until the
        // request completes.
        content.setText(" 很好用 ");
        activity.submitTv.performClick();
        assertFalse(activity.submitTv.isEnabled());
        idleUntil(() -> activity.submitTv.isEnabled());
        assertEquals(sent + 1, server.suggestions.size());
        assertEquals("很好用", server.suggestions.get(sent).getString("Content"));
    }

    @Test
    public void withDrawChecksTiersAccountNameAndBalanceThenSends() throws Exception {
        signIn("with-draw");
        // The three tiers are 0.5, 1 and 5, and the balance is 1.0.
        SpUtils.putString("stOne", "0.5");
        SpUtils.putString("stTwo", "1");
        SpUtils.putString("stThree", "5");
        SpUtils.putString("LJMoney", "1.0");
        // Type 1 picks the title and account labels asserted below.
        Intent intent = new Intent().putExtra("with_draw_type", 1);
        WithDrawActivity activity = Robolectric.buildActivity(WithDrawActivity.class, intent).setup().get();
        TextView apply = activity.findViewById(R.id.apply_now_tv);
        assertEquals("支付宝提现", activity.titleText.getText().toString());
        assertEquals("支付宝账号", text(activity, R.id.account_type_tv));
        assertEquals("5", text(activity, R.id.three_tv));
        assertEquals("立即兑换", apply.getText().toString());

        // Tier 5 is above the balance of 1.0, so the button text turns to the low-balance warning.
        activity.findViewById(R.id.three_fl).performClick();
        assertEquals("余额不足", apply.getText().toString());
        // The checks run in order: account first, then name, then balance; each tap stops at the
        // first one that fails.
        apply.performClick();
        assertEquals("未输入账号", ShadowToast.getTextOfLatestToast());
        activity.<TextView>findViewById(R.id.user_account_et).setText("pay@example.org");
        apply.performClick();
        assertEquals("未输入用户姓名", ShadowToast.getTextOfLatestToast());
        activity.<TextView>findViewById(R.id.user_name_et).setText("张三");
        apply.performClick();
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());

        int sent = server.withdrawals.size();
        // Tier 1 equals the balance, so it is allowed.
        activity.findViewById(R.id.two_fl).performClick();
        assertEquals("立即兑换", apply.getText().toString());
        apply.performClick();
        // The screen finishes once the request succeeds.
        idleUntil(activity::isFinishing);
        JSONObject withdrawal = server.withdrawals.get(sent);
        assertEquals("pay@example.org", withdrawal.getString("PAccount"));
        assertEquals(1.0, withdrawal.getDoubleValue("Money"), 0);
        // The sent amount 1.0 is taken off the balance: 1.0 - 1.0 is stored back as "0.0".
        assertEquals("0.0", SpUtils.getString("LJMoney"));
        assertEquals("兑换申请已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withDrawRecordHasItsTitle() {
        // Needs no sign-in; only the title is checked.
        WithDrawRecordActivity activity = Robolectric.buildActivity(WithDrawRecordActivity.class).setup().get();
        assertEquals("兑换记录", activity.titleText.getText().toString());
    }
}
