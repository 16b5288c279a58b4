/*
 * Posts push notifications in two ways. execute builds a notification from a Builder's title, text
 * and raw message. The static helpers adjust or post a notification that a plug-in built itself.
 * Both paths pick the sound or the silent channel from the caller's wish combined with the
 * config's isSoundOn, and create that channel on Android 8 and later before posting. execute reads
 * the Builder's fields, and the Builder's id is both the notification id and the request code of
 * the tap and dismiss broadcasts.
 */
package com.solnorix.commons.push.command;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.config.AbsPushConfig;
import com.solnorix.commons.push.receiver.JPushReceiver;

/**
 * Posts the notification of a message. Tapping or dismissing it is broadcast to
 * {@link JPushReceiver} with the message attached.
 */
public class NotificationCommand implements Command {
    private static final String CHANNEL_ID = "push";
    private static final String SILENT_CHANNEL_ID = "push_silent";

    private final Builder builder;

    private NotificationCommand(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void execute() {
        Context context = builder.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AbsPushConfig config = AbsPushConfig.getConfig();
        // Sound needs both the Builder flag and the global setting. The flag defaults to false, so
        // a command built without setIsSound(true) is silent.
        boolean sound = builder.isSound && config.isSoundOn();
        String channelId = sound ? CHANNEL_ID : SILENT_CHANNEL_ID;
        // Android keeps a channel's sound as set when the channel was first created, so sound and
        // silence are kept apart by two separate channel ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                // Without this, the silent channel would get the default notification sound.
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }
        Notification.Builder nb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        nb.setSmallIcon(config.getIconRes())
                .setContentTitle(builder.title)
                .setContentText(builder.message)
                .setAutoCancel(true)
                .setContentIntent(broadcast(context, JPushReceiver.ACTION_WULIU_MESSAGE_CLICKED))
                .setDeleteIntent(broadcast(context, JPushReceiver.ACTION_WULIU_MESSAGE_CANCELLED));
        if (sound) {
            nb.setDefaults(Notification.DEFAULT_SOUND);
        }
        // Reusing an id replaces the notification already shown with that id instead of adding
        // another.
        manager.notify(builder.id, nb.build());
    }

    /**
     * A builder for a plug-in's notification, with the app's push icon.
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context context) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(AbsPushConfig.getConfig().getIconRes())
                .setAutoCancel(true);
    }

    /**
     * Tapping a plug-in's notification opens its intent, with the message attached; the sound
     * follows the push settings.
     */
    public static void interceptNotification(Context context, Notification notification, Intent intent,
                                             PushMessage message, int defaultFlag) {
        if (intent != null) {
            intent.putExtra(JPushReceiver.EXTRA_KEY_RAW_MESSAGE, message);
            // The time-based request code gives each call its own PendingIntent, so earlier
            // notifications keep their own extras. The int cast truncates the milliseconds, which
            // only need to differ between calls.
            notification.contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // Clears only the sound bit when sound is off. For example, DEFAULT_ALL keeps lights and
        // vibrate. The notification is changed in place and is not posted here.
        notification.defaults = AbsPushConfig.getConfig().isSoundOn()
                ? defaultFlag : defaultFlag & ~Notification.DEFAULT_SOUND;
    }

    public static void notify(Context context, Notification notification, int defaultFlag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int defaults = AbsPushConfig.getConfig().isSoundOn()
                ? defaultFlag : defaultFlag & ~Notification.DEFAULT_SOUND;
        // Sound is decided after masking, so a defaultFlag without DEFAULT_SOUND goes to the
        // silent channel even when the setting is on.
        boolean sound = (defaults & Notification.DEFAULT_SOUND) != 0;
        String channelId = sound ? CHANNEL_ID : SILENT_CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
            // Rebuilds the plug-in's notification so that it is posted on the channel chosen
            // above.
            notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(channelId).build();
        }
        notification.defaults = defaults;
        // The time-based id makes each call post a new notification rather than replace an earlier
        // one.
        manager.notify((int) System.currentTimeMillis(), notification);
    }

    private PendingIntent broadcast(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra(JPushReceiver.EXTRA_KEY_RAW_MESSAGE, builder.rawMessage);
        return PendingIntent.getBroadcast(context, builder.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private PushMessage rawMessage;
        private boolean isSound;
        /**
         * Defaults to 0. Commands built without setId share one notification slot and replace each
         * other.
         */
        private int id;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRawMessage(PushMessage rawMessage) {
            this.rawMessage = rawMessage;
            return this;
        }

        public Builder setIsSound(boolean isSound) {
            this.isSound = isSound;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public NotificationCommand build() {
            return new NotificationCommand(this);
        }
    }
}
