/*
 * Handles URLs that name a plugin package, activity class and version in their query, so no route
 * table lookup is needed. intercept parses the URL into a SelfAdaptionUrl and passes an empty or
 * invalid URL to the next interceptor through chain.proceed. Otherwise PluginHelper installs that
 * plugin version. On success an explicit Intent carrying the remaining query parameters is
 * launched, reporting 2 when the launch returns and 3 when it throws. A failed install or start
 * reports 1.
 */
package com.solnorix.activityrouter.chain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.activityrouter.launch.PluginHelper;
import com.solnorix.activityrouter.listener.RouteListener;
import com.solnorix.activityrouter.model.RouteInfo;
import com.solnorix.activityrouter.stats.PluginStartReporter;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SelfAdaptionInterceptor implements Interceptor {

    private ActivityRouterCompat.ResultCallback callback;
    /**
     * Decides how the activity is launched: only an Activity context can start it for a result.
     */
    private Context context;

    public SelfAdaptionInterceptor(ActivityRouterCompat.ResultCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void intercept(Chain chain) {
        String url = chain.getUrl();

        if (TextUtils.isEmpty(url)) {
            LogUtil.d("WLRouter.SelfAdaptionPluginRouterInterceptor", "url is null");
            // Empty URLs are not consumed here; the next interceptor decides what to do with them.
            chain.proceed(url);
            return;
        }

        final SelfAdaptionUrl selfUrl = SelfAdaptionUrl.parse(url);

        if (!selfUrl.isValid()) {
            LogUtil.d("WLRouter.SelfAdaptionPluginRouterInterceptor", String.format("url [%s] is not self adaption url, exec next interceptor", url));
            chain.proceed(url);
            return;
        }

        PluginHelper.installPlugin(selfUrl.pluginPackage, selfUrl.versionCode, new RouteListener() {
            @Override
            public void onSuccess(RouteInfo routeInfo, String status) {
                // 成功是指成功的安装并启动插件
                PluginStartReporter.reportStartSuccess(routeInfo, "success");

                Intent intent = new Intent();
                // Integer.MIN_VALUE is the parse default, so any _rc that parsed as an int, even a
                // negative one, asks for a result.
                boolean isSubActivity = selfUrl.requestCode != Integer.MIN_VALUE;
                int flags = selfUrl.flags;
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity
                // context, and startActivityForResult needs an Activity, so the result request is
                // dropped here.
                if (!(context instanceof Activity)) {
                    flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
                    isSubActivity = false;
                }

                intent.setClassName(selfUrl.pluginPackage, selfUrl.className);

                // Every extra is a String, including _if and _rc, which parse leaves in params;
                // e.g. '?_pn=p&_clazz=p.A&_vc=3&_rc=5&id=7' gives extras _rc="5" and id="7".
                for (Map.Entry<String, String> entry : selfUrl.params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                intent.addFlags(flags);
                intent.putExtra("isRouter", true);

                // Launch exceptions are caught so the callback gets code 3 instead of the
                // exception escaping the listener.
                try {
                    if (isSubActivity) {
                        PluginHelper.startActivityForResult((Activity) context, intent, selfUrl.requestCode);
                    } else {
                        PluginHelper.startActivity(context, intent);
                    }
                    LogUtil.d("WLRouter.SelfAdaptionPluginRouterInterceptor", "open plugin activity success");
                    if (callback != null) {
                        callback.onResult(2);
                    }
                } catch (Exception e) {
                    LogUtil.e("WLRouter.SelfAdaptionPluginRouterInterceptor", e);
                    if (callback != null) {
                        callback.onResult(3);
                    }
                }
            }

            @Override
            public void onFailure(RouteInfo routeInfo, String status) {
                // 安装或启动失败
                PluginStartReporter.reportStartFailure(routeInfo, status);
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });

    }

    /**
     * Holds one parsed URL; the defaults -1, MIN_VALUE and 0 remain when a query value is missing
     * or not an int.
     */
    private static class SelfAdaptionUrl {
        public String path;
        public int flags;
        public String pluginPackage;
        public String className;
        public int versionCode = -1;
        public int requestCode = Integer.MIN_VALUE;
        public Map<String, String> params;

        public static SelfAdaptionUrl parse(String url) {
            SelfAdaptionUrl selfAdaptionUrl = new SelfAdaptionUrl();

            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String versionCodeText;
            // Every query name goes into params first, and the reserved keys _pn, _clazz and _vc
            // are then removed so they are not forwarded as extras.
            Set<String> paramNames = uri.getQueryParameterNames();
            selfAdaptionUrl.params = new HashMap<>(4);
            for (String name : paramNames) {
                selfAdaptionUrl.params.put(name, uri.getQueryParameter(name));
            }

            selfAdaptionUrl.pluginPackage = selfAdaptionUrl.params.remove("_pn");
            selfAdaptionUrl.className = selfAdaptionUrl.params.remove("_clazz");
            versionCodeText = selfAdaptionUrl.params.remove("_vc");

            selfAdaptionUrl.path = path;

            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a missing _vc, _if or _rc keeps its default and is only logged.
            try {
                selfAdaptionUrl.versionCode = Integer.parseInt(versionCodeText);
            } catch (NumberFormatException e) {
                LogUtil.d("WLRouter.SelfAdaptionPluginRouterInterceptor", String.format("version code [%s]  not expected!", versionCodeText));
            }

            try {
                selfAdaptionUrl.flags = Integer.parseInt(uri.getQueryParameter("_if"));
            } catch (NumberFormatException e) {
                LogUtil.d("WLRouter.SelfAdaptionPluginRouterInterceptor", String.format("format flag exception, cause [%s]", e.getMessage()));
            }

            try {
                selfAdaptionUrl.requestCode = Integer.parseInt(uri.getQueryParameter("_rc"));
            } catch (NumberFormatException e) {
                LogUtil.d("WLRouter.SelfAdaptionPluginRouterInterceptor", String.format("format requestCode exception, cause [%s]", e.getMessage()));
            }

            return selfAdaptionUrl;
        }

        /**
         * Requires a non-empty package and class name along with the version check.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(pluginPackage) &&
                    !TextUtils.isEmpty(className) &&
                    versionCode != Integer.MIN_VALUE;
        }
    }

}
