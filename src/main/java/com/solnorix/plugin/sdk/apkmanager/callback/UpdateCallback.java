/*
 * Host hook that sends the update check with the built param map.
 */
package com.solnorix.plugin.sdk.apkmanager.callback;

import java.util.Map;

/**
 * 检查更新的网络请求，由宿主提供
 */
public interface UpdateCallback<T> {

    void checkUpdate(Map<String, Object> param, UpdateCallback2<T> callback);
}
