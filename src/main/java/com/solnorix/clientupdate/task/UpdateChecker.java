/*
 * Validates an app description, turns its fields into query parameters and sends them through the
 * shared requester; the JSON reply becomes an update record passed to the callback. checkUpdate
 * stores the description in a field that validateParams and buildParams then read, so both must
 * run after it is set. Validation failures and request errors both reach the callback's onError.
 * Every successful reply, even an empty or unparsable one, reaches onResult.
 */
package com.solnorix.clientupdate.task;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.clientupdate.bean.AppInfo2;
import com.solnorix.clientupdate.bean.CheckType;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.update.RequestCallback;
import com.solnorix.crash.CrashReporter;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class UpdateChecker {

    /**
     * Receives every outcome; validateParams returns false when it is null.
     */
    private final UpdateCallback callback;
    private AppInfo2 appInfo;

    public UpdateChecker(UpdateCallback callback) {
        this.callback = callback;
    }

    public void checkUpdate(AppInfo2 appInfo) {
        // Kept in a field because validateParams and buildParams read it; the response callback
        // uses its own copy so a later call does not change it.
        this.appInfo = appInfo;
        final AppInfo2 requestInfo = appInfo;
        // On failure the callback has already received a specific message from validateParams, so
        // it sees two onError calls: that one, then this generic one.
        boolean validateSuccess = validateParams();
        if (!validateSuccess) {
            callback.onError("invalid request params", null);
            return;
        }

        LogUtil.logInfo("ClientUpdate", "[checkUpdate] appInfo = " + appInfo);
        List<BasicNameValuePair> params = buildParams();
        Map<String, Object> queryParams = new HashMap<>();
        // Flattens the pairs into the map the requester takes; a repeated name would keep its last
        // value, but buildParams adds each name at most once.
        for (BasicNameValuePair pair :
                params) {
            queryParams.put(pair.getName(), pair.getValue());
        }
        UpdateManager.getRequester().request(queryParams, new RequestCallback<String>() {
            @Override
            public void onSuccess(String resp) {
                // Stays null when the reply is empty or parsing throws, and null is then what
                // onResult receives.
                UpdateInfo updateInfo = null;
                if (!TextUtils.isEmpty(resp)) {
                    try {
                        updateInfo = new Gson().fromJson(resp, UpdateInfo.class);
                        // The local path and md5 come from the request's app description, not from
                        // the server reply.
                        updateInfo.localPath = requestInfo.getLocalApkPath();
                        updateInfo.localMd5 = requestInfo.getMd5();
                        // The app id is the package name with dots replaced by underscores, so
                        // a.b.c becomes a_b_c; replaceAll takes a regex, hence the escaped dot.
                        updateInfo.setAppId(requestInfo.getPackageName().replaceAll("\\.", "_"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.report(e);
                    }
                }

                // Always reported as an UPDATE check, whatever the reply held.
                callback.onResult(CheckType.UPDATE, updateInfo);
            }

            @Override
            public void onError(String reason, String msg, Throwable tr) {
                // The requester's reason and message are joined as "reason, msg" to fit the
                // single-string error method.
                callback.onError(reason + ", " + msg, tr);
            }
        });
    }


    /**
     * Checks fields in a fixed order and reports only the first failing one; returns true only
     * when a callback exists and every field passes.
     */
    private boolean validateParams() {
        boolean result = false;

        if (callback != null) {
            if (appInfo == null) {
                callback.onError("mAppInfo is null", null);
            } else if (StringUtils.isBlank(appInfo.getPackageName())) {
                callback.onError("package name is null", null);
            } else if (StringUtils.isBlank(appInfo.getKeyStore())) {
                callback.onError("key store is null", null);
            } else if (StringUtils.isBlank(appInfo.getMd5())) {
                callback.onError("md5 is null", null);
            } else if (StringUtils.isBlank(appInfo.getAppKey())) {
                callback.onError("app key is null", null);
            } else if (appInfo.getVersionCode() <= 0) {
                callback.onError("versionCode less than 0", null);
            } else if (StringUtils.isBlank(appInfo.getVersionName())) {
                callback.onError("versionName is null", null);
            } else if (StringUtils.isBlank(appInfo.getBuildVersionName())) {
                callback.onError("buildVersionName is null", null);
            } else if (appInfo.getBuildVersionCode() <= 0) {
                callback.onError("buildVersionCode less than 0", null);
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Adds each parameter only when its value is set, so no empty keys are sent; model and brand
     * come from the platform Build fields rather than from the app description.
     */
    List<BasicNameValuePair> buildParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!StringUtils.isBlank(appInfo.getPackageName())) {
            params.add(new BasicNameValuePair("pn", appInfo.getPackageName()));
        }
        if (!StringUtils.isBlank(appInfo.getVersionName())) {
            params.add(new BasicNameValuePair("vn", appInfo.getVersionName()));
        }
        if (appInfo.getVersionCode() > 0) {
            params.add(new BasicNameValuePair("vc", String.valueOf(appInfo.getVersionCode())));
        }
        if (!StringUtils.isBlank(appInfo.getAppKey())) {
            params.add(new BasicNameValuePair("app_key", appInfo.getAppKey()));
        }
        if (!StringUtils.isBlank(appInfo.getKeyStore())) {
            params.add(new BasicNameValuePair("key_store", appInfo.getKeyStore()));
        }
        if (!StringUtils.isBlank(appInfo.getMd5())) {
            params.add(new BasicNameValuePair("md5", appInfo.getMd5()));
        }
        if (appInfo.getBuildVersionCode() > 0) {
            params.add(new BasicNameValuePair("bvc", String.valueOf(appInfo.getBuildVersionCode())));
        }
        if (!StringUtils.isBlank(appInfo.getBuildVersionName())) {
            params.add(new BasicNameValuePair("bvn", appInfo.getBuildVersionName()));
        }
        long domainId = appInfo.getDomainId();
        // Only ids from 1 to 100 are sent; 0 or 150, for example, leave did out.
        if (domainId > 0 && domainId <= 100) {
            params.add(new BasicNameValuePair("did", String.valueOf(domainId)));
        }
        long userId = appInfo.getUid();
        if (userId > 0) {
            params.add(new BasicNameValuePair("uid", String.valueOf(userId)));
        }
        if (!StringUtils.isBlank(Build.MODEL)) {
            params.add(new BasicNameValuePair("mdl", Build.MODEL));
        }
        if (!StringUtils.isBlank(Build.BRAND)) {
            params.add(new BasicNameValuePair("brd", Build.BRAND));
        }
        if (!StringUtils.isBlank(appInfo.getChannel())) {
            params.add(new BasicNameValuePair("chn", appInfo.getChannel()));
        }
        if (!StringUtils.isBlank(appInfo.getLongitude())) {
            params.add(new BasicNameValuePair("lng", appInfo.getLongitude()));
        }
        if (!StringUtils.isBlank(appInfo.getLatitude())) {
            params.add(new BasicNameValuePair("lat", appInfo.getLatitude()));
        }
        if (appInfo.getRegionId() > 0) {
            params.add(new BasicNameValuePair("regionId", String.valueOf(appInfo.getRegionId())));
        }
        return params;
    }

}
