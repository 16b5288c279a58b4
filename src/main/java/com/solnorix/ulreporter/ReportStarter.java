/*
 * Forces an immediate upload of cached logs when the app starts up.
 */
package com.solnorix.ulreporter;

import com.solnorix.app.AppLifecycle;

/**
 * 上报日志启动器
 */
public class ReportStarter implements AppLifecycle.StartupListener {
    @Override
    public void onStartup() {
        ReportService.forceSend();
    }
}
