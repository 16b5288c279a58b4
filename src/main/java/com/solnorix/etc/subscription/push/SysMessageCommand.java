/*
 * Command built for an "mcs" push. On execute it notifies MessageDispatcher with code 0 and sets
 * the message list's progress flag. If the message has content, it then posts a notification with
 * sound, using an id taken from the record id.
 */
package com.solnorix.etc.subscription.push;

import android.text.TextUtils;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.Command;
import com.solnorix.commons.push.command.NotificationCommand;
import com.solnorix.etc.module.common.SysMessageFragment;
import com.solnorix.etc.utils.MessageDispatcher;
import com.solnorix.utils.AppContext;

/**
 * 业务操作类
 */
public class SysMessageCommand implements Command {
    private final PushMessage message;
    private final long recordId;

    public SysMessageCommand(PushMessage message, long recordId) {
        this.message = message;
        this.recordId = recordId;
    }

    @Override
    public void execute() {
        // These two steps run before the null and empty check, so they happen even when no
        // notification is posted.
        MessageDispatcher.getInstance().notifyCode(0);
        SysMessageFragment.showProgress = true;
        if (null == message || TextUtils.isEmpty(message.getContent())) {
            return;
        }

        final NotificationCommand.Builder notificationCommandBuilder = new NotificationCommand.Builder(AppContext.getContext());
        notificationCommandBuilder.setTitle(message.getTitle());
        notificationCommandBuilder.setMessage(message.getMsg());
        notificationCommandBuilder.setRawMessage(message);
        notificationCommandBuilder.setIsSound(true);
        // Hashing the decimal string gives the same int id for the same record. For example,
        // recordId 42 gives "42".hashCode() = 52*31+50 = 1662, so a repeated push for that record
        // reuses id 1662.
        notificationCommandBuilder.setId(String.valueOf(recordId).hashCode());

        NotificationCommand notificationCommand = notificationCommandBuilder.build();
        notificationCommand.execute();
    }
}
