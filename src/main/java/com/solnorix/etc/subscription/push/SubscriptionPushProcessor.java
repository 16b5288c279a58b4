/*
 * Registers the business push handling with the classifying processor. "mcs" messages get the
 * system-message parser, notification handler and shared track reporter, while "toastMsg" gets the
 * library's toast parser. No instruction handlers are added, and finding the notification handler
 * is left to the base class.
 */
package com.solnorix.etc.subscription.push;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.parser.ToastMsgParser;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.commons.push.processor.AbsPushAppProcessor;
import com.solnorix.commons.push.processor.ClassifyPushProcessor;

/**
 * 广播业务处理类
 */

public class SubscriptionPushProcessor extends AbsPushAppProcessor {

    @Override
    public void initBusinessProcessor(ClassifyPushProcessor classifyPushProcessor) {
        classifyPushProcessor.registerCommandParser("mcs", new SysMessageCommandParser());
        classifyPushProcessor.registerCommandParser("toastMsg", new ToastMsgParser());
        classifyPushProcessor.registerNotifyHandler("mcs", new SysMessageNotificationHandler());//通知处理类
        classifyPushProcessor.registerTrackReporter("mcs", SysMessageTrackReporter.getInstance());//数据上报
    }

    /**
     * Left empty, so no instruction commands are registered.
     */
    @Override
    public void initInsructionProcessor(ClassifyPushProcessor classifyPushProcessor) {

    }

    @Override
    public NotificationHandler getNotificationHandler(PushMessage message) {

        return super.getNotificationHandler(message);
    }

}
