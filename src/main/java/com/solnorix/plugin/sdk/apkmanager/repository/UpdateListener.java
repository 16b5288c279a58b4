package com.solnorix.plugin.sdk.apkmanager.repository;

/**
 * 插件更新回调接口
 *
 */
public interface UpdateListener {

    /**
     * 开始更新
     */
    void onStart(String appId, int versionCode);

    /**
     * 正在更新中
     */
    void onProgress(String appId, int versionCode, long downloaded, long total);

    /**
     * 更新失败
     */
    void onFail(String appId, int versionCode, String errorCode, String errorMsg);

    /**
     * 更新成功
     */
    void onSuccess(String appId, int versionCode);
}
