/*
 * Supplies, through the overridden a(), an Intent naming a component in a fixed plugin package
 * whose class name equals this class's own fully qualified name.
 */
package com.zalvonix.enterprise.wxapi;

import android.content.Intent;

import com.solnorix.phantom.library.proxy.ActivityHostProxy;

/**
 * 微信支付结果返回界面类
 */
public class WXPayEntryActivity extends ActivityHostProxy {
    private static final String activityClassName = WXPayEntryActivity.class.getName();

    @Override
    public Intent a() {
        final Intent intent = new Intent();
        intent.setClassName("com.solnorix.phantom.plugin.wallet", activityClassName);
        return intent;
    }
}
