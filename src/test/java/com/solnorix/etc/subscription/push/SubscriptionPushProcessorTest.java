/*
 * Tests that a push message delivered through JPushReceiver reaches the push handling registered
 * in setUp, a SysMessagePushConfig with a SubscriptionPushProcessor. Each receive hands an intent
 * to a new receiver and then drains the main looper, so work posted to the main thread runs before
 * the assertions. The system-message test checks the posted notification, then what tapping it
 * does when the app's process is reported as background or foreground. The toast test checks the
 * text shown.
 */
package com.solnorix.etc.subscription.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solnorix.commons.push.config.AbsPushConfig;
import com.solnorix.commons.push.receiver.JPushReceiver;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.etc.module.common.SysMessageFragment;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPushProcessorTest {
    private Application app;

    @Before
    public void setUp() {
        // AppContext and the analytics tracker instance are static; they are set again before each
        // test, before any message is received.
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        // as EtcApplication registers the app's push handling
        AbsPushConfig.register(new SysMessagePushConfig(), new SubscriptionPushProcessor());
    }

    private void receive(Intent intent) {
        new JPushReceiver().onReceive(app, intent);
        // Idling the main looper runs whatever the receiver posted to the main thread, so the
        // notification or toast exists when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void receive(String extras) {
        // Wraps the JSON in the action and extra key JPush uses for a custom message, so the
        // receiver handles it as one.
        receive(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA", extras));
    }

    private void inForeground(boolean foreground) {
        // Robolectric's ActivityManager shadow then reports a single running process under the
        // app's package name. IMPORTANCE_FOREGROUND or IMPORTANCE_CACHED decides what a tap on the
        // notification does.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** A system message is notified; tapping it with the app in the background opens Home. */
    @Test
    public void aSystemMessageIsNotifiedAndItsTapOpensHome() {
        // The static flag is cleared first, so the assertTrue below shows that this message set
        // it.
        SysMessageFragment.showProgress = false;
        receive("{\"id\":7,\"type\":\"bizData\",\"content\":{\"t\":\"mcs\",\"d\":{\"recordId\":31}},"
                + "\"title\":\"系统消息\",\"msg\":\"您的卡已圈存\"}");
        assertTrue(SysMessageFragment.showProgress);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hash of the record id's decimal text. For recordId 31 that is
        // "31".hashCode() = 51 * 31 + 49 = 1630.
        Notification posted = shadowOf(manager).getNotification(String.valueOf(31L).hashCode());
        assertEquals("系统消息", shadowOf(posted).getContentTitle().toString());
        assertEquals("您的卡已圈存", shadowOf(posted).getContentText().toString());

        inForeground(false);
        // The content intent's saved intent is sent back through the receiver, as a tap on the
        // notification would send it.
        receive(shadowOf(posted.contentIntent).getSavedIntent());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // in the foreground the tap opens nothing
        inForeground(true);
        receive(shadowOf(posted.contentIntent).getSavedIntent());
        // Null means no activity start was queued after the Home intent above was taken.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aToastMessageIsShown() {
        // A toastMsg message carries no d payload; the msg field is the text expected on screen.
        receive("{\"id\":8,\"type\":\"bizData\",\"content\":{\"t\":\"toastMsg\"},\"title\":\"\",\"msg\":\"余额已更新\"}");
        assertEquals("余额已更新", StandIn.toastText());
    }
}
