/*
 * Receives JPush message broadcasts and the app's own notification click and cancel broadcasts. A
 * received message goes first to NotificationFacade and then to PhantomProcessor. A click or
 * cancel runs local handling first, then goes to PhantomProcessor, which forwards it only if no
 * notification handler matched. Local handling reads the PushMessage stored in the intent, reports
 * it through the configured MessageReporter and calls the matching NotificationHandler. Clicks are
 * also sent to the message's TrackReporter with a type from AbsPushAppProcessor.getType. Other
 * actions are ignored.
 */
package com.solnorix.commons.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.config.AbsPushConfig;
import com.solnorix.commons.push.facade.NotificationFacade;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.commons.push.processor.AbsPushAppProcessor;
import com.solnorix.commons.push.processor.PhantomProcessor;
import com.solnorix.commons.push.reporter.MessageReporter;
import com.solnorix.commons.push.reporter.TrackReporter;
import com.solnorix.utils.LogUtil;

import java.io.Serializable;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiverLogs";

    /**
     * PhantomProcessor matches these same action strings to tell click and cancel intents apart.
     */
    public static final String ACTION_WULIU_MESSAGE_CLICKED = "com.solnorix.action.MESSAGE_CLICKED";
    public static final String ACTION_WULIU_MESSAGE_CANCELLED = "com.solnorix.action.MESSAGE_CANCELLED";

    /**
     * Extra key under which the click or cancel intent carries the Serializable PushMessage.
     */
    public static final String EXTRA_KEY_RAW_MESSAGE = "extra_key_content";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        LogUtil.logWarn(TAG, "service push message  to client  action is : " + action);

        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) { // JPush push message
            // Extras are assumed non-null for this action.
            String content = intent.getExtras().getString("cn.jpush.android.EXTRA");
            // Read only for logging and not passed on.
            String messageText = intent.getExtras().getString("cn.jpush.android.MESSAGE");

            LogUtil.logWarn(TAG, "service push message  to client what content is : " + content);
            LogUtil.logWarn(TAG, "service push message  to client what content1 is : " + messageText);

            // The facade sees the raw content before PhantomProcessor decides whether to forward
            // the intent.
            NotificationFacade.getInstance().process(context, content);

            PhantomProcessor.sendToPhantom(context, intent);

        } else if (ACTION_WULIU_MESSAGE_CLICKED.equals(action)) {
            // Local handling runs before forwarding, so handler callbacks happen whether or not
            // the intent is forwarded.
            onMessageClicked(context, intent);
            PhantomProcessor.sendToPhantom(context, intent);
        } else if (ACTION_WULIU_MESSAGE_CANCELLED.equals(action)) {
            onMessageCancelled(context, intent);
            PhantomProcessor.sendToPhantom(context, intent);
        }
    }

    /**
     * Overridable by subclasses. If the extra is not a PushMessage, nothing happens. Otherwise the
     * track report runs first, then the completed report to the remote side, then the handler
     * callback.
     */
    protected void onMessageClicked(Context context, Intent intent) {
        Serializable extra = intent.getExtras().getSerializable(EXTRA_KEY_RAW_MESSAGE);
        if (extra instanceof PushMessage) {
            PushMessage message = (PushMessage) extra;
            LogUtil.logInfo(TAG, String.format("message %s is clicked", String.valueOf(message.getId())));
            reportTrackClicked(message);
            MessageReporter messageReporter = AbsPushConfig.getConfig().getMessageReporter();
            if (messageReporter != null) {
                messageReporter.reportRemoteCompletedPushMessage(message.getId());
            }
            AbsPushAppProcessor processor = AbsPushConfig.getConfig().getProcessor();
            if (processor != null) {
                NotificationHandler notifyHandler = processor.getNotificationHandler(message);
                if (notifyHandler != null) {
                    notifyHandler.onNotificationClicked(message);
                }
            }
        }
    }

    /**
     * Same flow as a click without the track report: remote cancel report, then the handler
     * callback.
     */
    private void onMessageCancelled(Context context, Intent intent) {
        Serializable extra = intent.getExtras().getSerializable(EXTRA_KEY_RAW_MESSAGE);
        if (extra instanceof PushMessage) {
            PushMessage message = (PushMessage) extra;
            LogUtil.logInfo(TAG, String.format("message %s is cancelled", String.valueOf(message.getId())));
            MessageReporter messageReporter = AbsPushConfig.getConfig().getMessageReporter();
            if (messageReporter != null) {
                messageReporter.reportRemoteCancelPushMessage(message.getId());
            }
            AbsPushAppProcessor processor = AbsPushConfig.getConfig().getProcessor();
            if (processor != null) {
                NotificationHandler notificationHandler = processor.getNotificationHandler(message);
                if (notificationHandler != null) {
                    notificationHandler.onNotificationCancelled(message);
                }
            }
        }
    }

    /**
     * Skips silently when no processor is configured. Example: a bizData message with
     * {"t":"order"} and a registered reporter yields onMessageClicked(id, "order").
     */
    private void reportTrackClicked(PushMessage pushMessage) {
        AbsPushAppProcessor processor = AbsPushConfig.getConfig().getProcessor();
        if (processor == null || pushMessage == null) {
            return;
        }
        TrackReporter reporter = processor.getTrackReporter(pushMessage);
        if (reporter != null) {
            reporter.onMessageClicked(pushMessage.getId(), processor.getType(pushMessage));
        }

    }


}
