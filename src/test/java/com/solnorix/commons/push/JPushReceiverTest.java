/*
 * Exercises JPushReceiver from intent to outcome: a JSON payload in the MESSAGE_RECEIVED intent is
 * parsed into a PushMessage and routed by the "t" field of its content. setUp registers an app
 * processor whose business part maps "order" to a command parser and "notice" to a notification
 * handler. It also listens on the local broadcast action that notified messages are expected to be
 * forwarded to. Three lists record what each path did, and the main looper is idled after every
 * receive so posted work has finished before the assertions.
 */
package com.solnorix.commons.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.Command;
import com.solnorix.commons.push.command.parser.CommandParser;
import com.solnorix.commons.push.config.AbsPushConfig;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.commons.push.processor.AbsPushAppProcessor;
import com.solnorix.commons.push.processor.ClassifyPushProcessor;
import com.solnorix.commons.push.receiver.JPushReceiver;
import com.solnorix.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    /**
     * Gets the content of each order command when it runs, one entry per executed command.
     */
    private final List<String> executed = new ArrayList<>();
    /**
     * Gets the id of each message whose notification click reached the "notice" handler.
     */
    private final List<Long> clicked = new ArrayList<>();
    /**
     * Gets every local broadcast sent with action com.phantom.push.message, i.e. each message
     * forwarded on.
     */
    private final List<Intent> toPhantom = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // the app's processor: orders get a command, other business messages only a click handler
        AbsPushConfig.register(new AbsPushConfig.DefaultPushConfig(), new AbsPushAppProcessor() {
            @Override
            public void initBusinessProcessor(ClassifyPushProcessor processor) {
                // An "order" message gets a Command that adds the message content to executed; the
                // first test expects it to post no notification and forward nothing.
                processor.registerCommandParser("order", new CommandParser() {
                    @Override
                    public Command parseCommand(final PushMessage message) {
                        return () -> executed.add(message.getContent());
                    }
                });
                // A "notice" message has no command parser, only this handler, which records
                // clicks and does nothing when the notification is cancelled.
                processor.registerNotifyHandler("notice", new NotificationHandler() {
                    @Override
                    public void onNotificationClicked(PushMessage message) {
                        clicked.add(message.getId());
                    }

                    @Override
                    public void onNotificationCancelled(PushMessage message) {
                    }
                });
            }

            // No instruction parsers are registered, since both tests send only bizData messages
            // or invalid text.
            @Override
            public void initInsructionProcessor(ClassifyPushProcessor processor) {
            }
        });
        // Registered on LocalBroadcastManager, so only broadcasts sent through it inside the app
        // are recorded.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toPhantom.add(intent);
            }
        }, new IntentFilter("com.phantom.push.message"));
    }

    /**
     * Calls onReceive directly with the action and extra key the receiver reads, then drains the
     * main looper so anything the receiver posted there has run.
     */
    private void receive(String extras) {
        new JPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageGoesToTheCommandOfItsKindOrIsNotifiedAndHandedToPhantom() {
        // Trace: type bizData, content.t "order", so the order parser runs and executed gets
        // content containing "A1"; nothing is posted and nothing is forwarded.
        receive("{\"id\":1,\"type\":\"bizData\",\"content\":{\"t\":\"order\",\"d\":\"A1\"},\"title\":\"t\",\"msg\":\"m\"}");
        assertEquals(1, executed.size());
        assertTrue(executed.get(0).contains("A1"));
        assertTrue(toPhantom.isEmpty());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // content.t "notice" has no command, so a notification is posted with title and msg, and
        // the message is forwarded once with push_message_type "notice".
        receive("{\"id\":2,\"type\":\"bizData\",\"content\":{\"t\":\"notice\"},\"title\":\"通知\",\"msg\":\"您有新消息\"}");
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("通知", shadowOf(posted).getContentTitle().toString());
        assertEquals("您有新消息", shadowOf(posted).getContentText().toString());
        assertEquals(1, toPhantom.size());
        assertEquals("notice", toPhantom.get(0).getStringExtra("push_message_type"));

        // tapping the notification reaches the handler registered for its kind
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // The PendingIntent's saved intent carries ACTION_WULIU_MESSAGE_CLICKED; passing it to a
        // new receiver simulates the tap.
        assertEquals(JPushReceiver.ACTION_WULIU_MESSAGE_CLICKED, tap.getAction());
        new JPushReceiver().onReceive(app, tap);
        shadowOf(Looper.getMainLooper()).idle();
        // The handler gets id 2 from the second payload, and toPhantom staying at one entry shows
        // a click is not forwarded again.
        assertEquals(2L, (long) clicked.get(0));
        assertEquals(1, toPhantom.size());
    }

    @Test
    public void somethingThatIsNotAPushMessageIsDropped() {
        // Text that isn't JSON must neither run a command nor post a notification, and onReceive
        // must not throw.
        receive("not json");
        assertTrue(executed.isEmpty());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
