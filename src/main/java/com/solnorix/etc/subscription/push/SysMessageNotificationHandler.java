/*
 * Handles taps on system-message notifications. It parses the bean from the "d" field of the push
 * content and stops if the bean is missing or cancelled. If the app is not in the foreground, it
 * starts HomeActivity with clear-top. Cancelling a notification does nothing.
 */
package com.solnorix.etc.subscription.push;

import android.content.Context;
import android.content.Intent;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.android.ForegroundUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 通知处理类
 */
public class SysMessageNotificationHandler implements NotificationHandler {

    @Override
    public void onNotificationClicked(PushMessage message) {
        final Context context = AppContext.getContext();
        try {
            SysMessagePushBean bean;
            JSONObject jsonObject = new JSONObject(message.getContent());
            String pushStr = jsonObject.optString("d");
            bean = JsonParser.getInstance().fromJson(pushStr, SysMessagePushBean.class);

            if (null == bean || bean.isCancel()) {
                return;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String timeStamp = format.format(new Date(System.currentTimeMillis()));

            Object[] logArgs = new Object[]{bean.getRecordId(), timeStamp};

            // When the app is already in the foreground, no activity is started.
            if (!ForegroundUtils.isAppForeground(context)) {
                LogUtil.logWarn("SysMessageNotifyHandler", "onNotificationClicked !running");
                Intent targetIntent = new Intent(context, HomeActivity.class);
                // CLEAR_TOP finishes any activities above an existing HomeActivity in the task
                // instead of stacking a new one on top.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PAGE_STARTER.startIntent(context, targetIntent);
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON or null content, is printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationCancelled(PushMessage message) {

    }
}
