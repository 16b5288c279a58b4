/*
 * Application subclass that wires app-wide services during startup. dispatchAttachBaseContext
 * installs MultiDex before delegating. dispatchCreate fills the static context holders, picks the
 * environment from a string resource, and configures the map library, analytics and
 * page-view/event reporters; it then hands off to the base class and starts push handling.
 * onMainProcessCreate sets up the HTTP stack and host pools, caches, plugins, crash reporting,
 * routes, the update collaborators, the screen receiver, login redirection, image loading, online
 * config and web views. The static appContext is shared state: the default HTTP listener's toasts
 * and getAppContext both read it.
 */
package com.solnorix.etc.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.disk.cache.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.activityrouter.stats.PluginStartReporter;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.app.AppLifecycleMonitor;
import com.solnorix.app.BaseApplication;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.commons.R;
import com.solnorix.commons.push.config.AbsPushConfig;
import com.solnorix.commons.push.service.JPushService;
import com.solnorix.crash.CrashReportConfig;
import com.solnorix.crash.CrashReportStrategy;
import com.solnorix.couponcampaign.urlcommand.parser.CallPhoneUrlCommandParser;
import com.solnorix.couponcampaign.urlcommand.parser.GotoCouponCampaignParser;
import com.solnorix.couponcampaign.urlcommand.parser.RetrieveUrlCommandParser;
import com.solnorix.crash.CrashReporter;
import com.solnorix.eventreporter.DefaultEventReporter;
import com.solnorix.etc.config.AppConfigProvider;
import com.solnorix.etc.http.ClientIdProvider;
import com.solnorix.etc.http.DispatchConfig;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.model.ModelRegistry;
import com.solnorix.etc.plugin.PluginManagerInitializer;
import com.solnorix.etc.route.EtcTrackRouter;
import com.solnorix.etc.subscription.push.SubscriptionPushProcessor;
import com.solnorix.etc.subscription.push.SysMessagePushConfig;
import com.solnorix.etc.update.BsPatchUpdater;
import com.solnorix.etc.update.ClientInfoProvider;
import com.solnorix.etc.update.UpdateRecordFetcher;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.etc.utils.StorageUtils;
import com.solnorix.http.BaseHttpRequest;
import com.solnorix.http.HttpClientConfiguration;
import com.solnorix.http.HttpConfigManager;
import com.solnorix.http.listener.TaskListener;
import com.solnorix.httptask.config.TaskConfigManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.imageloader.WuliuImageLoader;
import com.solnorix.login.navigator.LoginNavigator;
import com.solnorix.mapapi.Configurator;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.pvreporter.DefaultPvReporter;
import com.solnorix.stats.EventListenerHolder;
import com.solnorix.stats.PvTrackerHolder;
import com.solnorix.transaction.urlcommand.parser.MallBuyCommandParser;
import com.solnorix.transaction.urlcommand.parser.QrPayCommandParser;
import com.solnorix.transaction.urlcommand.parser.QrPayV2CommandParser;
import com.solnorix.ulreporter.ReportStarter;
import com.solnorix.urlcommand.CommandParserRegistry;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;
import com.solnorix.utils.LogUtil;
import com.solnorix.websupport.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

public class EtcApplication extends BaseApplication {

    /**
     * Application context stored statically. It is null until dispatchCreate runs, and it is read
     * by getAppContext and by the toasts of the default HTTP listener.
     */
    public static Context appContext;
    public static final String TAG = EtcApplication.class.getSimpleName();

    /**
     * Shared receiver registered for both screen-off and screen-on in registerScreenReceiver. Only
     * screen-off has an effect, stopping any sound played through SoundPlayer; screen-on arrives
     * and is ignored.
     */
    public static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                SoundPlayer.stopSound();
            }
        }

    };

    @Override
    protected void dispatchCreate(String processName) {
        // Both context holders are set first because later steps read them: getAppContext, the
        // toasts and the crash reporter.
        AppContext.init(this);
        appContext = getApplicationContext();

        ImageLoader.initContext(getApplicationContext());

        /* setup environment info */
        try {
            // valueOf needs the resource string to match an enum constant name exactly, including
            // case. A mismatch throws IllegalArgumentException, which is printed below and leaves
            // the environment as it was.
            AppEnvironment.setEnvironment(AppEnvironment.Environment.valueOf(this.getString(com.zalvonix.enterprise.R.string.app_environment)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*  Config map  */
        Configurator.init(getApplicationContext());
        Configurator.getInstance().setCoordType((byte) 0);

        disableLogging();

        initAnalyticsTracker();

        initReporters();

        super.dispatchCreate(processName);

        //安静模式安装服务
        startInstallService(getAppContext());

        JPushService.init(this, false);

        AbsPushConfig.register( new SysMessagePushConfig(),
                new SubscriptionPushProcessor() );
    }

    /**
     * Starts a service by action alone, with no component or package set. A null context skips the
     * call, and any exception from startService is printed and swallowed, so startup continues.
     */
    public static void startInstallService(Context context) {
        if(null != context) {
            try {
                Intent it = new Intent();
                it.setAction("wuqq.quietly.installservice");
                context.startService(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMainProcessCreate() {
        super.onMainProcessCreate();

        initHttpConfig();

        /* setup host provider */
        HostProvider.setHostPoolManager(ProxyHostPoolManager.getInstance());
        PlatformConfigManager.getInstance().setConfigClass(ClientIdProvider.class);
        TaskConfigManager.getInstance().setConfigClass(DispatchConfig.class);

        ModelRegistry.startWorker();

        // Cache named "etc" with a size argument of 10 * 1024 = 10240, stored in a "cache"
        // directory resolved through StorageUtils.
        DiskCache.init("etc", 10 * 1024, StorageUtils.getDirectory(this, "cache"));

        initPluginManager();

        /* crash reporter */
        CrashReporter.init(
                appContext, new CrashReportConfig() {
                    @Override
                    public String getAppId() {
                        return getString(com.zalvonix.enterprise.R.string.bugly_id );
                    }

                    @Override
                    public boolean isDebugMode() {
                        // Debug mode is reported as off for every build.
                        return false;
                    }
                }, new CrashReportStrategy() {
                    @Override
                    public String getExtraInfo() {
                        return null;
                    }

                    @Override
                    public long getDelayMillis() {
                        return 1000;
                    }
                });

        registerRouters();

        registerUpdaters();

        registerScreenReceiver();

        //登录相关
        LoginNavigator.setErrorListener( new LoginNavigator.ErrorListener() {

            @Override
            public void onLoginError(Activity activity, ErrorCode errorCode, TaskContext context) {
                // When an activity is given, the login screen is started from it, so it joins that
                // activity's task. The error code and task context do not change which screen
                // opens.
                Activity ac = activity;
                Intent intent = new Intent();
                if (ac != null) {
                    intent.setClass(activity, LoginActivity.class);
                    ac.startActivity(intent);
                } else {
                    try {
                        Context applicationContext = AppContext.getContext();
                        intent.setClass(applicationContext, LoginActivity.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context. Any failure here is printed and dropped.
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        applicationContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } );
        LoginNavigator.setLoginActivityName( LoginActivity.class.getName() );

        initImageLoader();

        // 在线配置
        initOnlineConfig();

        WebViewHelper.initX5(getBaseContext());
    }

    /**
     * Builds the Universal Image Loader configuration and hands it to WuliuImageLoader together
     * with its own Md5FileNameGenerator.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                getApplicationContext() );
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal app work.
        config.threadPriority( Thread.NORM_PRIORITY - 2 );
        // Keeps at most one decoded size per image URI in the memory cache, instead of one per
        // requested view size.
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator( new Md5FileNameGenerator() );
        // The disk cache holds up to 100 files, each named by the MD5 of its image URI, so names
        // are filesystem-safe and fixed-length.
        config.discCacheFileCount( 100 );
        // With LIFO, the most recently requested image is loaded first, e.g. the rows visible
        // after a fast scroll.
        config.tasksProcessingOrder( QueueProcessingType.LIFO );
        config.enableLogging();
        ImageLoaderConfiguration configuration = config.build();

        WuliuImageLoader.getInstance()
                .init( configuration, new Md5FileNameGenerator() );
    }

    private void initAnalyticsTracker() {
        // The tracker is set before getInstance is called, so init reaches the new tracker and not
        // any earlier one.
        AnalyticsTracker.setInstance( new TalkingDataTracker() );
        AnalyticsTracker.getInstance().init( EtcApplication.this );
    }

    /**
     * Installs the page-view tracker and event listener implementations, then registers
     * ReportStarter with the lifecycle monitor so it receives app lifecycle callbacks.
     */
    private void initReporters() {
        PvTrackerHolder.getInstance().setTracker( new DefaultPvReporter() );
        EventListenerHolder.getInstance().setListener( new DefaultEventReporter() );

        AppLifecycleMonitor.getInstance().register( new ReportStarter() );
    }

    /**
     * Every HTTP request gets these defaults: 60000 for the connect and response timeouts, up to 3
     * retries with a retry timeout of 1000, at most 10 connections, and taskListener as the
     * fallback listener. taskListener is an instance field initialised at construction, so it is
     * non-null by the time this runs.
     */
    private void initHttpConfig() {
        HttpClientConfiguration config = new HttpClientConfiguration.Builder()
                .connectTimeout( 60000 )
                .responseTimeout( 60000 )
                .retry( 3 )
                .retryTimeout( 1000 )
                .maxConnections( 10 )
                .defaultTaskListener( taskListener )
                .build();

        HttpConfigManager.getInstance().configure( config );
    }

    /**
     * Default listener for every HTTP request. Only onResult acts, showing a toast for the listed
     * TaskResult statuses. Other statuses and other response types show nothing.
     */
    private final TaskListener taskListener = new TaskListener() {
        @Override
        public void onStart(BaseHttpRequest httpRequest) {

        }

        @Override
        public void onCancel(BaseHttpRequest httpRequest) {

        }

        @Override
        public void onProgress(BaseHttpRequest httpRequest, final Object... progress) {

        }

        @Override
        public void onSuccess(BaseHttpRequest httpRequest, int statusCode, Object response) {

        }

        @Override
        public void onResult(BaseHttpRequest httpRequest, int statusCode, Object response, Throwable throwable) {
            if (response instanceof TaskResult) {
                final TaskResult.Status status = ((TaskResult) response).getStatus();
                // Strings come from the commons R class and are read through the application
                // context's resources, while the toast itself is shown on the static appContext.
                Resources res = getApplicationContext().getResources();

                // Example: a TaskResult with status IO_ERROR shows err_cannot_connect_server for
                // the long duration. JSON_ERROR maps to the generic err_internal_error, which
                // differs from the err_server_internal_error shown for INTERNAL_ERROR.
                switch (status) {
                    case TIMEOUT_ERROR:
                        Toast.makeText(appContext, res.getString(R.string.err_connect_server_timeout_error), Toast.LENGTH_LONG).show();
                        break;
                    case INTERNAL_ERROR:
                        Toast.makeText( appContext, res.getString( R.string.err_server_internal_error ),
                                Toast.LENGTH_LONG ).show();
                        break;
                    case UNKNOWN_ERROR:
                        Toast.makeText(appContext, res.getString(R.string.err_unknown_error), Toast.LENGTH_LONG).show();
                        break;
                    case IO_ERROR:
                        Toast.makeText( appContext, res.getString( R.string.err_cannot_connect_server ),
                                Toast.LENGTH_LONG ).show();
                        break;
                    case DNS_ERROR:
                        Toast.makeText( appContext,
                                res.getString( R.string.err_cannot_connect_server_dns_error ),
                                Toast.LENGTH_LONG ).show();
                        break;
                    case JSON_ERROR:
                        Toast.makeText(appContext, res.getString(R.string.err_internal_error), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    /**
     * Turns LogUtil output off app-wide. It runs early in dispatchCreate, before the analytics
     * tracker and reporters are set up.
     */
    private void disableLogging() {
        LogUtil.setEnabled(false);
    }

    private void initPluginManager() {
        //初始化插件SDK
        PluginManagerInitializer.initialize();
    }

    /**
     * Returns the static context, which is null if called before dispatchCreate.
     * startInstallService receives this value only after it has been set.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Plugs the three update collaborators from the update package into UpdateManager.
     * ClientInfoProvider supplies channel, user and region data, BsPatchUpdater applies patches
     * with bspatch, and UpdateRecordFetcher requests the update record.
     */
    private void registerUpdaters() {
        UpdateManager.setProvider( new ClientInfoProvider() );
        UpdateManager.setPatcher( new BsPatchUpdater() );
        UpdateManager.setRequester( new UpdateRecordFetcher() );
    }


    /**
     * 注册屏幕监听
     */
    private void registerScreenReceiver() {
        //屏幕锁屏监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts are delivered only to receivers registered at runtime, so
        // this is done in code. The same static receiver instance is registered once for each
        // filter.
        registerReceiver(screenReceiver, intentFilter);

        //屏幕解锁监听
        IntentFilter intentUnLockFilter = new IntentFilter();
        intentUnLockFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, intentUnLockFilter);
    }

    private void initOnlineConfig() {
        // setRequester is chained on the value that setConfigProvider returns. OnlineConfigFetcher
        // performs the config requests against the app store host type.
        OnlineConfig.getInstance().setConfigProvider( new AppConfigProvider() )
                .setRequester( new OnlineConfigFetcher() );
    }

    @Override
    protected void dispatchAttachBaseContext(Context base, String processName) {
        // MultiDex must be installed before classes from secondary dex files are loaded, so it
        // runs ahead of the base class's attach handling.
        MultiDex.install( this );
        super.dispatchAttachBaseContext( base, processName );
    }

    private void registerRouters() {
        // Route keys map to targets in two forms: a plain activity class name, as for common_web,
        // or a plugin package and an activity class joined by a slash, as for wallet_main.
        Map<String, String> routers = new HashMap<>();
        routers.put( "common_web", "com.solnorix.websupport.activity.WebActivity" );
        routers.put( "usedcar_service", "com.solnorix.plugin.usedcar/com.solnorix.plugin.usedcar.activity.MainActivity" );
        routers.put( "identity_code",
                "com.solnorix.plugin.newnearby/com.solnorix.plugin.newnearby.module.gasstation.activity.CodeActivity" );
        routers.put( "wallet_main", "com.solnorix.phantom.plugin.enterprise.wallet/com.solnorix.plugin.wallet.activity.WalletMainActivity" );
        routers.put("wallet_cashier_console", "com.solnorix.phantom.plugin.enterprise.wallet/com.solnorix.plugin.wallet.activity.payment.CashierConsoleActivity");
        routers.put("wallet_gathering", "com.solnorix.phantom.plugin.enterprise.wallet/com.solnorix.plugin.wallet.activity.gathering.GatheringActivity");
        routers.put("gas_station", "com.solnorix.phantom.plugin.gasstation.enterprise/com.solnorix.phantom.plugin.gasstation.truckenterprise.manager.oilcard.manage.AgreementProtocolActivity");

        ActivityRouterCompat.init( routers );
        // Each URL command parser singleton is keyed in the shared registry by its own action
        // constant.
        CommandParserRegistry.INSTANCE.register( QrPayCommandParser.ACTION_QR_PAY, QrPayCommandParser.INSTANCE );
        CommandParserRegistry.INSTANCE.register( QrPayV2CommandParser.ACTION_QR_PAY_V2, QrPayV2CommandParser.INSTANCE );
        CommandParserRegistry.INSTANCE.register( MallBuyCommandParser.ACTION_MALL_BUY, MallBuyCommandParser.INSTANCE );
        CommandParserRegistry.INSTANCE.register( CallPhoneUrlCommandParser.ACTION_CALL_PHONE, CallPhoneUrlCommandParser.INSTANCE );
        CommandParserRegistry.INSTANCE.register( GotoCouponCampaignParser.ACTION_GOTO_COUPON_CAMPAIGN, GotoCouponCampaignParser.INSTANCE );
        CommandParserRegistry.INSTANCE.register( RetrieveUrlCommandParser.ACTION_RETRIEVE_COUPON, RetrieveUrlCommandParser.INSTANCE );

        PluginStartReporter.setReporter( new EtcTrackRouter() );
    }

}
