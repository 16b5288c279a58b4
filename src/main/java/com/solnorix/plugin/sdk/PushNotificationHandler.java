/*
 * Implements b by passing each call to NotificationCommand. The builder method uses the Context
 * the caller passes in, while interception and display use the Context stored at construction. The
 * push extras are parsed into a PushMessage before interception.
 */
package com.solnorix.plugin.sdk;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.NotificationCommand;
import com.solnorix.commons.push.json.PushMessageParser;
import com.solnorix.phantom.library.push.b;

import org.json.JSONException;

/**
 * Hands building, interception and display of push notifications to {@link NotificationCommand}.
 */
public class PushNotificationHandler implements b {

    private final Context context;

    public PushNotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public NotificationCompat.Builder a(Context context) {
        return NotificationCommand.getNotificationBuilder(context);
    }

    @Override
    public void a(Notification notification, Intent intent, String extras, int defaultFlag) {
        // If the extras are not valid JSON, the stack trace is printed and message stays null.
        // Interception still runs, with a null message.
        PushMessage message = null;
        try {
            message = new PushMessageParser().parse(extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NotificationCommand.interceptNotification(context, notification, intent, message, defaultFlag);
    }

    @Override
    public void a(Notification notification, int defaultFlag) {
        // Uses the stored constructor Context, since this call receives none.
        NotificationCommand.notify(context, notification, defaultFlag);
    }
}
