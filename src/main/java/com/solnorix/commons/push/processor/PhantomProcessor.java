/*
 * Decides whether a JPush message or a notification click/cancel intent was already handled by the
 * configured AbsPushAppProcessor, and forwards the rest through LocalBroadcastManager. A received
 * message counts as handled when its processor has a command parser. A click or cancel counts as
 * handled when a notification handler matches. Everything else is rebroadcast as
 * "com.phantom.push.message", carrying the original intent and, when the content has a "t" or
 * "inst" field, that value as the message type.
 */
package com.solnorix.commons.push.processor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.config.AbsPushConfig;
import com.solnorix.commons.push.json.PushMessageParser;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.commons.push.receiver.JPushReceiver;
import com.solnorix.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相应推送消息，并传递给 Phantom
 */
public class PhantomProcessor {

    private static final String TAG = "PhantomProcessor";

    public static void sendToPhantom(Context context, Intent intent) {
        String action = intent.getAction();
        PushMessage pushMessage = null;
        LogUtil.logWarn(TAG, "receive push or notification intent action " + action);
        boolean shouldDrop = false;
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            // Extras are assumed present. A JSONException from parsing or lookup ends the method
            // with nothing forwarded.
            String content = intent.getExtras().getString("cn.jpush.android.EXTRA");
            try {
                pushMessage = new PushMessageParser().parse(content);

                AbsPushAppProcessor processor = AbsPushConfig.getConfig().getProcessor();
                Processor messageProcessor = null;
                if (processor != null) {
                    messageProcessor = processor.getProcessor(pushMessage);
                }
                // A registered parser means the command path handles this message, so it is not
                // forwarded.
                if (messageProcessor != null && messageProcessor.getParser() != null) {
                    shouldDrop = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        } else if (JPushReceiver.ACTION_WULIU_MESSAGE_CLICKED.equals(action) || JPushReceiver
                .ACTION_WULIU_MESSAGE_CANCELLED.equals(action)) {
            // Clicks and cancels carry the serialized PushMessage that JPushReceiver reads under
            // the same key.
            Serializable extra = intent.getExtras().getSerializable(JPushReceiver.EXTRA_KEY_RAW_MESSAGE);

            if (extra instanceof PushMessage) {
                pushMessage = (PushMessage) extra;
                AbsPushAppProcessor processor = AbsPushConfig.getConfig().getProcessor();
                if (processor != null) {
                    NotificationHandler notificationHandler = processor.getNotificationHandler(pushMessage);
                    shouldDrop = notificationHandler != null;
                }
            } else {
                // The intent still goes out below, with a null message and therefore no type
                // extra.
                LogUtil.logWarn(TAG, "has no PushMessage in intent, this intent maybe not for push");
            }
        }

        // Any other action also reaches this point and is forwarded with no message.
        if (shouldDrop) {
            return;
        }
        String processorType = parseProcessorType(pushMessage);
        LogUtil.logWarn(TAG, "intent will send to Phantom, message type is " + processorType);
        Intent phantomIntent = new Intent("com.phantom.push.message");
        if (processorType != null) {
            phantomIntent.putExtra("push_message_type", processorType);
        }
        // The untouched original intent rides along as a Parcelable extra so receivers can read
        // its own extras.
        phantomIntent.putExtra("origin_message_intent", intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(phantomIntent);
    }

    /**
     * Reads "t" first, then "inst". Example: {"t":"order","inst":"x"} gives "order". Unlike the
     * AbsPushAppProcessor keys, it ignores the message type and gives null instead of KNOWN_TYPE
     * when content is empty, unparsable or lacks both fields.
     */
    private static String parseProcessorType(PushMessage pushMessage) {

        if (pushMessage == null) {
            return null;
        }

        String type = null;
        String content = pushMessage.getContent();
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("t")) {
                type = jsonObject.optString("t");
            } else if (jsonObject.has("inst")) {
                type = jsonObject.optString("inst");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }
}
