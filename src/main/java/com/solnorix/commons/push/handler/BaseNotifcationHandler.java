package com.solnorix.commons.push.handler;

import com.solnorix.commons.push.bean.PushMessage;

/**
 * Told when the user taps or dismisses the notification of a message.
 */
public interface BaseNotifcationHandler {
    void onNotificationClicked(PushMessage message);

    void onNotificationCancelled(PushMessage message);
}
