/*
 * Implements NotificationHandler with click and cancel callbacks that both ignore the message.
 */
package com.solnorix.commons.push.notify;

import com.solnorix.commons.push.bean.PushMessage;

public class DefaultNotifyHandler implements NotificationHandler{

    @Override
    public void onNotificationClicked(PushMessage message) {

    }

    @Override
    public void onNotificationCancelled(PushMessage message) {

    }

}
