/*
 * Prepares proxy support at startup in two steps. First it loads the platform config string into
 * DESKeyManager: the online value under a key chosen at runtime, else the bundled resource string.
 * Then it picks the proxy host URL and passes it to ProxyHostPoolManager. In the test environment
 * that URL is the debug resource. Otherwise it is the online "ip_proxy_host_url" value, else the
 * release resource. A null context is replaced by the application context.
 */
package com.solnorix.proxy.config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.encrypt.DESKeyManager;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.R;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.utils.AppContext;

public class ProxyInitializer {

    public static void init(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }

        String platformConfigInfo = OnlineConfig.getInstance().getValue(getPlatformConfigKey(context));
        if (TextUtils.isEmpty(platformConfigInfo)) {
            platformConfigInfo = context.getResources().getString(R.string.platform_config_info);
        }
        DESKeyManager.getInstance().load(platformConfigInfo);

        String proxyHostUrl;
        // Reading this flag initializes HostProvider if it is not yet loaded, which builds its
        // host pools from resources as a side effect.
        if (HostProvider.isTestEnvironment) {
            proxyHostUrl = context.getResources().getString(R.string.debug_download_ip_proxy_host_url);
        } else {
            proxyHostUrl = OnlineConfig.getInstance().getValue("ip_proxy_host_url");
            if (TextUtils.isEmpty(proxyHostUrl))
                proxyHostUrl = context.getResources().getString(R.string.release_download_ip_proxy_host_url);
        }
        ProxyHostPoolManager.getInstance().setProxyHostUrl(proxyHostUrl);
    }

    /**
     * Returns the online config key under which the platform config info is stored.
     */
    private static String getPlatformConfigKey(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the app defines no such string, in which case the default
        // key "platform_config_info" stays in use.
        int resourceId = resources.getIdentifier("umeng_key_name_for_config", "string", context.getPackageName());
        String configKey = "platform_config_info";
        if (resourceId > 0) {
            configKey = resources.getString(resourceId);
        }
        return configKey;
    }
}
