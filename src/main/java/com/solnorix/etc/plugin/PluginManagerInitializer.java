/*
 * Performs the one-time setup of the plugin manager. It first registers eight named host service
 * implementations on a HostServiceImpl. It then builds a PluginConfig whose phantom callback
 * carries the event reporters, the online config provider and the host services. Finally it hands
 * that config, an update checker and a host info provider to the PluginManager singleton. A
 * volatile flag turns later calls into no-ops once setup has succeeded. Any failure is logged and
 * reported while the flag stays false, so the next call repeats the whole sequence.
 */
package com.solnorix.etc.plugin;

import android.content.Context;
import android.util.Log;

import com.beltetia.wllocation.LocationService;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.solnorix.activityrouter.RouterService2;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.crash.CrashReporter;
import com.solnorix.etc.host.ConfigurationServiceImpl;
import com.solnorix.etc.host.HostInfoServiceImpl;
import com.solnorix.etc.host.HostLoginServiceImpl;
import com.solnorix.etc.host.LocationServiceImpl;
import com.solnorix.etc.host.QosServiceImpl;
import com.solnorix.etc.host.RouterServiceImpl;
import com.solnorix.etc.host.TrackServiceImpl;
import com.solnorix.etc.host.UserServiceImpl;
import com.solnorix.host.impl.HostServiceImpl;
import com.solnorix.host.impl.QRScanServiceImpl;
import com.solnorix.host.impl.RegionServiceImpl;
import com.solnorix.host.impl.UmengOnlineConfigServiceImpl;
import com.solnorix.host.impl.WlqqApiServiceImpl;
import com.solnorix.phantom.communication.log.ILogReport;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.plugin.sdk.PluginConfig;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;

/**
 * 用于执行PluginManager初始化操作的工具类。
 */
public final class PluginManagerInitializer {

    /**
     * Set only after PluginManager.init returns without throwing, so an attempt that failed leaves
     * this false and is retried on the next call.
     */
    private static volatile boolean initialized = false;

    public static void initialize() {
        if (!initialized) {
            // Start marker for timing. The matching end marker is logged whether setup succeeded
            // or failed.
            LogUtil.logInfo("Performance", "PlugManagerInitService#initPluginManagerSync E");
            try {
                // All registrations happen before hostService is passed to the callback builder
                // below, so every named service is in place when PluginManager starts.
                HostServiceImpl hostService = new HostServiceImpl();
                hostService.registerService("TrackService", new TrackServiceImpl());
                hostService.registerService("WlqqApiService", new WlqqApiServiceImpl());
                hostService.registerService("HostInfoService", new HostInfoServiceImpl());
                hostService.registerService("LocationService", new LocationServiceImpl());
                hostService.registerService("QosService", new QosServiceImpl());
                hostService.registerService("RouterService", new RouterServiceImpl());
                hostService.registerService("UserService", new UserServiceImpl());
                hostService.registerService("UmengOnlineConfigService", new UmengOnlineConfigServiceImpl());

                // The chained builder calls receive the reporters, the config provider and the
                // host service objects defined in this class, alongside several other service
                // implementations.
                PluginConfig.Builder buidler = new PluginConfig.Builder(AppContext.getContext())
                        .setPhantomCallback(new PhantomCore.a_2()
                                        .a(5)
                                        .c(true)
                                        .b(false)
                                        .a(false)
                                        .a(new BuglyEventReporter(AppContext.getContext()))
                                        .a(new ServiceEventReporter(AppContext.getContext()))
                                        .a(new OnlineConfigProvider())
                                        .a(new HostLoginServiceImpl())
                                        .a(new ConfigurationServiceImpl())
                                        .a(hostService)
                                        .a(new RegionServiceImpl())
                                        .a(new QRScanServiceImpl())
                                        .a(new RouterService2())
                                        .a(new LocationService())
                        );


                // The built config, the update checker and the host info provider are supplied
                // together; this is the call whose success decides the flag.
                PluginManager.getInstance().init(buidler.build(), new PluginUpdateChecker(), new PluginHostInfoProvider());

                initialized = true;
            } catch (Throwable t) {
                t.printStackTrace();
                Log.w("Performance", "PlugManagerInitService#initPluginManagerSync error", t);
                CrashReporter.report(t);
            }
            LogUtil.logInfo("Performance", "PlugManagerInitService#initPluginManagerSync X");
        }
    }

    /**
     * Routes plugin framework output to Bugly and TCAgent: caught exceptions go to the crash
     * report, events go to TCAgent, and log lines go to BuglyLog.
     */
    private static class BuglyEventReporter implements com.solnorix.phantom.library.b.b {

        private Context context;


        BuglyEventReporter(Context context) {
            // Keeps the application context rather than the one passed in, so a short-lived
            // context is not retained.
            this.context = context.getApplicationContext();
        }

        @Override
        public void a(Throwable throwable, HashMap<String, Object> map) {
            // The extra map is not forwarded; only the throwable is posted.
            CrashReport.postCatchedException(throwable);
        }

        @Override
        public void a(String eventId, String label, HashMap<String, Object> map) {
            TCAgent.onEvent(context, eventId, label, map);
        }

        @Override
        public void a(String tag, String message) {
            BuglyLog.d(tag, message);
        }
    }

    private static class ServiceEventReporter implements ILogReport {

        protected final Context context;

        ServiceEventReporter(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void reportEvent(String eventId, String label, HashMap<String, Object> map) {
            // Expects the map to hold a String under "service_category", because a value of
            // another type fails the cast. The map is also modified in place, gaining two flags.
            String serviceName = (String) map.get("service_category");
            boolean installed = PhantomCore.getInstance().a(serviceName);
            map.put("is_plugin_installed", installed);
            com.solnorix.phantom.library.pm.b pluginInfo = PhantomCore.getInstance().e(serviceName);
            // Stays false when no plugin info is found, and in that case the flag written to the
            // map is false as well.
            boolean isStarted = false;
            if (pluginInfo == null) {
                map.put("is_plugin_started", false);
            } else {
                isStarted = pluginInfo.h();
                map.put("is_plugin_started", isStarted);
            }
            // a missing service is only reported when its plugin is installed and started
            if (!"service_is_null".equals(eventId) || (installed && isStarted)) {
                // For example, a "service_is_null" event whose plugin is installed but not started
                // is dropped, while any other event id is always sent. The enriched map's text is
                // wrapped in an Exception so that it appears in the crash report.
                CrashReport.postCatchedException(new Exception(map.toString()));
                TCAgent.onEvent(context, eventId, label, map);
            }
        }
    }

    private static class OnlineConfigProvider implements com.solnorix.phantom.library.a.a_2 {

        @Override
        public String a(String key, String defaultValue) {
            // Passes the key and the default straight to the OnlineConfig singleton.
            return OnlineConfig.getInstance().getString(key, defaultValue);
        }
    }
}
