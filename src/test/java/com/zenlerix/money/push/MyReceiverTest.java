/*
 * Robolectric tests of the JPush receiver MyReceiver. push builds an intent for a JPush action,
 * sends it to this app's package and runs the main looper so the receiver handles it. The tests
 * then check the activity it starts, the lines it prints to standard output and the notification
 * it posts for a red packet.
 */
package com.zenlerix.money.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.zenlerix.money.activity.LoadActivity;
import com.zenlerix.money.server.MoneyServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @BeforeClass
    public static void startServer() {
        MoneyServer.start();
    }

    /** Sends the push broadcast as JPush would, to the receiver the manifest declares. */
    private static void push(String action, String extra, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to receivers of this app.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // Notification ids go in as int extras and all other values as strings. A null value sends
        // the broadcast with no extra at all.
        if (value instanceof Integer) {
            intent.putExtra(extra, (Integer) value);
        } else if (value != null) {
            intent.putExtra(extra, (String) value);
        }
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts on the main looper, so idling it makes the receiver run
        // before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationStartsLoadActivityInANewTask() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_NOTIFICATION_ID, 3);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), started.getComponent().getClassName());
        // The mask checks only the NEW_TASK bit, so other flags may also be set. Starting an
        // activity from a non-activity context such as a receiver's needs that bit.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void otherActionsAreLoggedAndABroadcastWithoutExtrasIsSwallowed() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures standard output with autoflush on. The finally block restores it even when a
        // push throws, so later tests print normally.
        System.setOut(new PrintStream(log, true));
        try {
            push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
            push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_NOTIFICATION_ID, 7);
            push(JPushInterface.ACTION_RICHPUSH_CALLBACK, JPushInterface.EXTRA_EXTRA, "rich-1");
            // A broadcast carrying no extras must be handled with no exception reaching the test.
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null, null);
        } finally {
            System.setOut(out);
        }
        String printed = log.toString();
        // The captured output is the failure message, so a failed check shows everything that was
        // printed.
        assertTrue(printed, printed.contains("接收Registration Id : reg-1"));
        assertTrue(printed, printed.contains("接收到推送下来的自定义消息: hello"));
        assertTrue(printed, printed.contains("接收到推送下来的通知的ID: 7"));
        assertTrue(printed, printed.contains("RICH PUSH CALLBACK: rich-1"));
        // None of these actions may start an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void redPacketWithUrlNotifiesAndOpensTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        MyReceiver receiver = new MyReceiver();
        receiver.onReceive(app, new Intent());
        receiver.showRedPacketNotification(app, "红包来了", 5, "红包", "127.0.0.1", "http://red.example/5");
        // The red packet notification is expected under notification id 1.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertNotNull(shown);
        // The saved intent is the one the notification's PendingIntent wraps, which is what
        // tapping it would send.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://red.example/5", opened.getDataString());
    }
}
