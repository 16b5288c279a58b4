/*
 * Sits in front of ActivityRouter. It records routes in its own key-to-package map and also in
 * ActivityRouter. open and openForResult pass the URL through a two-interceptor chain,
 * self-adaption first and plugin route second. They then translate the chain's integer result: 2
 * gives Success, 1 or 3 give Failure, and any other value falls back to an ActivityRouter
 * dispatch. The final status goes to the caller's CommandStatusCallback. init or registerAll must
 * run first; otherwise opening only logs, and the callback never fires.
 */
package com.solnorix.activityrouter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.solnorix.activityrouter.chain.Interceptor;
import com.solnorix.activityrouter.chain.PluginRouteInterceptor;
import com.solnorix.activityrouter.chain.RealChain;
import com.solnorix.activityrouter.chain.SelfAdaptionInterceptor;
import com.solnorix.urlcommand.command.UrlCommand.CommandStatus;
import com.solnorix.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新的路由与插件化对接
 * 优化对调方式，对上层透明
 */
public class ActivityRouterCompat {
    /**
     * Set by init only when it receives a non-null map; openInternal does nothing but log while
     * this is false.
     */
    private static boolean initialized = false;
    /**
     * Maps route key to package name, only for "package/class" values; it stays null until
     * registerRoutes first runs, and containsRoute and getRoute read it directly, so they need an
     * earlier init or registerAll with a non-null map.
     */
    private static SimpleArrayMap<String, String> sRouteMap;

    /**
     * 初始化
     *
     * @param routes
     */
    public static void init(Map<String, String> routes) {
        // A null map leaves both this class and ActivityRouter uninitialized.
        if (routes != null) {
            registerRoutes(routes);
            initialized = true;
            // If ActivityRouter was already initialized elsewhere, its init ignores this map, so
            // the loop below is what puts these routes into the command table.
            ActivityRouter.init(routes);
            for (Map.Entry<String, String> entry : routes.entrySet()) {
                ActivityRouter.register(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 记录"包名/类名"形式的路由及其包名
     *
     * @param routes
     */
    private static void registerRoutes(Map<String, String> routes) {
        if (routes != null) {
            // Created once, sized to the first batch; later batches grow it.
            if (sRouteMap == null) {
                sRouteMap = new SimpleArrayMap<>(routes.size());
            }
            for (Map.Entry<String, String> entry : routes.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Splitting on "/" decides what is recorded: "com.a.plugin/com.a.plugin.Main"
                // gives two parts and stores "com.a.plugin"; "com.a.Main" gives one part and
                // "a/b/c" gives three, so neither is stored; a null value throws
                // NullPointerException.
                String[] strings = value.split("/");
                if (strings.length == 2) {
                    sRouteMap.put(key, strings[0]);
                }
            }
        }
    }

    /**
     * 注册路由
     *
     * @param routes
     */
    public static void registerAll(Map<String, String> routes) {
        if (routes != null) {
            // Both branches fill the package map; the loop below then registers with
            // ActivityRouter in either case, and repeated puts of the same key just overwrite.
            if (!initialized) {
                init(routes);
            } else {
                registerRoutes(routes);
            }
            for (Map.Entry<String, String> entry : routes.entrySet()) {
                ActivityRouter.register(entry.getKey(), entry.getValue());
            }
        }
    }


    /**
     * interface for startActivityForResult
     *
     * @param activity  context
     * @param url       activity url
     * @param requestCode if the startActivity should provide a result when finished.
     *                    {@link Activity#startActivityForResult(android.content.Intent, int)}
     */
    public static void openForResult(final Activity activity, final String url,
            final int requestCode, final CommandStatusCallback callback) {
        openInternal(activity, url, new ResultCallback() {
            @Override
            public void onResult(int result) {
                // 2 reports Success without dispatching, and 1 or 3 report Failure; any other code
                // falls back to dispatchForResult, including the -2 that openInternal sends for an
                // empty URL.
                switch (result) {
                    case 2:
                        notifyStatus(callback, CommandStatus.Success);
                        break;
                    case 1:
                    case 3:
                        notifyStatus(callback, CommandStatus.Failure);
                        break;
                    default:
                        CommandStatus status = ActivityRouter.dispatchForResult(activity, url,
                                requestCode);
                        notifyStatus(callback, status);
                }
            }
        });
    }

    /**
     * activity拉起
     *
     * @param url      activity url
     */
    public static void open(final Context context, final String url,
            final CommandStatusCallback callback) {
        openInternal(context, url, new ResultCallback() {
            @Override
            public void onResult(int result) {
                // Same code mapping as openForResult, but the fallback is a plain dispatch with no
                // request code.
                switch (result) {
                    case 2:
                        notifyStatus(callback, CommandStatus.Success);
                        break;
                    case 1:
                    case 3:
                        notifyStatus(callback, CommandStatus.Failure);
                        break;
                    default:
                        CommandStatus status = ActivityRouter.dispatch(context, url);
                        notifyStatus(callback, status);
                }
            }
        });
    }

    /**
     * 判断是否包含路由信息
     *
     * @param key
     */
    public static boolean containsRoute(String key) {
        return sRouteMap.containsKey(key);
    }

    /**
     * 获取路由信息
     *
     * @param key
     */
    public static String getRoute(String key) {
        return sRouteMap.get(key);
    }

    private static void openInternal(final Context context, final String url,
            final ResultCallback callback) {
        // Not initialized: only a log line is written, so the caller's callback is never invoked.
        if (!initialized) {
            LogUtil.logInfo("WLRouter.ActivityRouterCompact", "sdk not init");
        } else if (TextUtils.isEmpty(url) && callback != null) {
            LogUtil.logInfo("WLRouter.ActivityRouterCompact", "get url is null");
            callback.onResult(-2);
        } else {
            dispatchRoute(context, url, callback);
        }
    }

    private static void dispatchRoute(Context context, String url, ResultCallback callback) {
        // Each call builds fresh interceptors that share one callback; the list puts self-adaption
        // first and plugin route second, and the chain starts at index 0 with this URL.
        Interceptor pluginRouteInterceptor = new PluginRouteInterceptor(callback);
        Interceptor selfAdaptionInterceptor = new SelfAdaptionInterceptor(callback, context);
        List<Interceptor> interceptorList = new ArrayList<>(2);
        interceptorList.add(selfAdaptionInterceptor);
        interceptorList.add(pluginRouteInterceptor);
        new RealChain(interceptorList, url, 0).proceed(url);
    }

    private static void notifyStatus(CommandStatusCallback callback, CommandStatus status) {
        if (callback != null) {
            callback.onStatus(status);
        }
    }

    /**
     * Receives the integer result code that the open and openForResult callbacks translate into a
     * CommandStatus.
     */
    public interface ResultCallback {

        /**
         * call on finished
         * @param result status code of the routing attempt
         */
        void onResult(int result);
    }

}
