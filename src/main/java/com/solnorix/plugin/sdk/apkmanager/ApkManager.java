/*
 * Keeps one ApkRepository per appId, creates it on first request and reuses it after that, and
 * routes update downloads to it. The synchronized lookup keeps two threads from building two
 * repositories for one appId.
 */
package com.solnorix.plugin.sdk.apkmanager;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.plugin.sdk.ErrorCode;
import com.solnorix.plugin.sdk.apkmanager.repository.ApkRepository;
import com.solnorix.plugin.sdk.apkmanager.repository.UpdateListener;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件安装包的管理：每个 appId 一个仓库，位于 dirPath/appId。
 */
public class ApkManager {

    private final String dirPath;
    private final Map<String, ApkRepository> repositories = new HashMap<>();

    public ApkManager(String dirPath) {
        this.dirPath = dirPath;
    }

    /**
     * @return 仓库，无法创建时返回 null
     */
    public synchronized ApkRepository getRepository(String appId) {
        ApkRepository repository = repositories.get(appId);
        if (repository == null) {
            try {
                repository = new ApkRepository(appId, dirPath);
                // Only a repository that was built gets cached; after a constructor failure, the
                // next call tries again.
                repositories.put(appId, repository);
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable("ApkManager", e);
            }
        }
        return repository;
    }

    /**
     * 下载 updateInfo 描述的安装包到 appId 的仓库
     */
    public void downloadUpdate(String appId, UpdateInfo updateInfo, UpdateListener listener) {
        ApkRepository repository = getRepository(appId);
        if (repository == null) {
            // With no repository, the listener hears the failure at once, so it must be non-null
            // here; a null updateInfo is reported with version -1.
            listener.onFail(appId, updateInfo == null ? -1 : updateInfo.versionCode,
                    ErrorCode.APK_REPOSITORY_NOT_FOUND.errorCode, ErrorCode.APK_REPOSITORY_NOT_FOUND.errorMsg);
        } else {
            repository.update(updateInfo, listener);
        }
    }
}
