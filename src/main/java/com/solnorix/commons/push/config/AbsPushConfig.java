/*
 * Holds the app-wide push config that the notification and facade code read through getConfig.
 * Until register runs, a default applies: the system chat icon, sound on, debug off and no
 * reporter. register attaches the processor before making the config current, so the default
 * config's processor is null.
 */
package com.solnorix.commons.push.config;

import com.solnorix.commons.push.processor.AbsPushAppProcessor;
import com.solnorix.commons.push.reporter.MessageReporter;

/**
 * The app's push settings and its message processor, registered once at start.
 */
public abstract class AbsPushConfig {
    private static AbsPushConfig config = new DefaultPushConfig();
    private AbsPushAppProcessor processor;

    /**
     * Replaces any earlier config. The processor lives on the config object, so a previous
     * config's processor is not carried over.
     */
    public static void register(AbsPushConfig pushConfig, AbsPushAppProcessor appProcessor) {
        pushConfig.processor = appProcessor;
        config = pushConfig;
    }

    public static AbsPushConfig getConfig() {
        return config;
    }

    public AbsPushAppProcessor getProcessor() {
        return processor;
    }

    public abstract int getIconRes();

    public abstract boolean isSoundOn();

    public abstract boolean isDebugMode();

    public abstract MessageReporter getMessageReporter();

    public static class DefaultPushConfig extends AbsPushConfig {
        @Override
        public int getIconRes() {
            return android.R.drawable.stat_notify_chat;
        }

        @Override
        public boolean isSoundOn() {
            return true;
        }

        @Override
        public boolean isDebugMode() {
            return false;
        }

        @Override
        public MessageReporter getMessageReporter() {
            return null;
        }
    }
}
