/*
 * Applies web container settings to a WebSettings object. The constructor rewrites the user agent
 * and turns on DOM and database storage at once, while cache mode and the app cache are set only
 * when configureCache is called afterwards. Storage and cache both use the app's cache directory
 * from the shared application context.
 */
package com.solnorix.websupport;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebSettings;
import com.solnorix.utils.AppContext;
import com.solnorix.websupport.useragent.UserAgentUtil;

/**
 * 描述:容器setting配置
 *
 */
public class WebSettingsConfigurator {

    private WebSettings settings;

    public WebSettingsConfigurator(WebSettings settings) {
        this.settings = settings;

        configureUserAgent();
        configureStorage();
    }

    /**
     * Any exception from the cache setup is printed and dropped, leaving whatever settings were
     * applied before it.
     */
    public void configureCache() {
        try {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
            settings.setAppCacheEnabled(true);//开启 H5 (APPCache)缓存功能
            String cachePath = AppContext.getContext().getCacheDir().getAbsolutePath();
            if (!TextUtils.isEmpty(cachePath)) {
                settings.setAppCachePath(cachePath);//设置 Application Caches 缓存目录
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureStorage() {
        settings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        settings.setDatabaseEnabled(true);//开启 database storage API 功能
        String cacheDirPath = AppContext.getContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(cacheDirPath);//设置数据库缓存目录
    }

    private void configureUserAgent() {
        String userAgent = UserAgentUtil.appendToUserAgent(settings.getUserAgentString());
        settings.setUserAgent(userAgent);
        WebViewHelper.logUserAgent(userAgent);
    }
}
