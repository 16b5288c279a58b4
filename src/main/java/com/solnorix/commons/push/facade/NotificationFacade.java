/*
 * Handles one push given as extras JSON. It parses the JSON, reports receipt, then runs the
 * command chosen for the message. Text that fails to parse is logged and dropped before any
 * reporting. The registered config supplies an optional message reporter and the app processor,
 * which may supply a track reporter and a command. Without a processor, or when it returns no
 * command, the message is posted as a silent notification.
 */
package com.solnorix.commons.push.facade;

import android.content.Context;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.Command;
import com.solnorix.commons.push.command.NotificationCommand;
import com.solnorix.commons.push.config.AbsPushConfig;
import com.solnorix.commons.push.json.PushMessageParser;
import com.solnorix.commons.push.processor.AbsPushAppProcessor;
import com.solnorix.commons.push.reporter.MessageReporter;
import com.solnorix.commons.push.reporter.TrackReporter;
import com.solnorix.utils.LogUtil;

/**
 * Handles a received push: reports it, then runs the command that the app's processor parses for
 * it, or posts the message as a notification when no parser takes it.
 */
public class NotificationFacade {
    private static final NotificationFacade INSTANCE = new NotificationFacade();

    public static NotificationFacade getInstance() {
        return INSTANCE;
    }

    public void process(Context context, String content) {
        PushMessage message;
        try {
            message = new PushMessageParser().parse(content);
        } catch (Exception e) {
            LogUtil.logWarn("NotificationFacade", "not a push message: " + content);
            return;
        }
        AbsPushConfig config = AbsPushConfig.getConfig();
        MessageReporter messageReporter = config.getMessageReporter();
        if (messageReporter != null) {
            messageReporter.reportRemoteReceivedPushMessage(message.getId());
        }
        AbsPushAppProcessor processor = config.getProcessor();
        Command command = null;
        if (processor != null) {
            // getType and getDelay are asked only when a track reporter exists.
            TrackReporter trackReporter = processor.getTrackReporter(message);
            if (trackReporter != null) {
                trackReporter.onMessageReceived(message.getId(), processor.getType(message), processor.getDelay(message));
            }
            command = processor.getCommand(message);
        }
        if (command == null) {
            // Hashing the id's decimal text gives an int notification id. A repeated push of one
            // message therefore replaces its notification, though two different ids can share a
            // hash.
            command = new NotificationCommand.Builder(context.getApplicationContext())
                    .setTitle(message.getTitle())
                    .setMessage(message.getMsg())
                    .setRawMessage(message)
                    .setId(String.valueOf(message.getId()).hashCode())
                    .build();
        }
        command.execute();
    }
}
