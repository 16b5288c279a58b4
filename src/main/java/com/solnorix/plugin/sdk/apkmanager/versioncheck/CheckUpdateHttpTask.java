/*
 * Encodes the three collections as JSON strings under fixed keys and hands them, with the caller's
 * callback, to the host requester, which delivers the result.
 */
package com.solnorix.plugin.sdk.apkmanager.versioncheck;

import com.google.gson.Gson;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.plugin.sdk.ErrorCode;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 批量检查插件更新：把插件、宿主服务和待检查包名写成请求参数（JSON），交给宿主的请求发出。
 */
public class CheckUpdateHttpTask {

    public void execute(List<AppInfo> appInfos, List<ExtraAppInfo> extraAppInfos, Set<String> packageNames,
                        UpdateCallback<List<UpdateInfo>> requester, UpdateCallback2<List<UpdateInfo>> callback) {
        // An empty list ends here without a request; onError passes the failure on to onFail when
        // the callback overrides only that.
        if (appInfos.isEmpty()) {
            callback.onError(ErrorCode.NO_PLUGIN_TO_CHECK_UPDATE.errorCode,
                    ErrorCode.NO_PLUGIN_TO_CHECK_UPDATE.errorMsg, null);
            return;
        }
        Gson gson = new Gson();
        Map<String, Object> param = new HashMap<>();
        param.put("appInfos", gson.toJson(appInfos));
        // Null extra collections are sent as "[]", so both keys are always present.
        param.put("extraAppInfos", gson.toJson(extraAppInfos == null ? new ArrayList<ExtraAppInfo>() : extraAppInfos));
        param.put("packageNames", gson.toJson(packageNames == null ? new ArrayList<String>() : packageNames));
        requester.checkUpdate(param, callback);
    }
}
