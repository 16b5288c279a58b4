/*
 * Push settings that override the defaults: notifications use the etc_logo icon, sound and debug
 * mode are off, and no message reporter is supplied.
 */
package com.solnorix.etc.subscription.push;

import com.zalvonix.enterprise.R;
import com.solnorix.commons.push.config.AbsPushConfig;
import com.solnorix.commons.push.reporter.MessageReporter;

public class SysMessagePushConfig extends AbsPushConfig.DefaultPushConfig{

    @Override
    public int getIconRes() {
        return R.drawable.etc_logo;
    }

    @Override
    public boolean isSoundOn() {
        return false;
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
