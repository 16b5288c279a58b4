/*
 * Registers this device with the push device service, keyed by the JPush registration id and
 * tagged with the app version. register always submits. registerIfChanged submits only when the
 * stored version code differs from the current one, and the code is stored only after a successful
 * post, so a failed post is retried on the next call. uploadDeviceTag sends just the id and tag
 * and passes the outcome to an optional callback.
 */
package com.solnorix.etc.push;

import cn.jpush.android.api.JPushInterface;

import com.solnorix.etc.push.task.DevicePostTask;
import com.solnorix.etc.push.task.DevicePutTask;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.etc.utils.PackageUtils;
import com.solnorix.utils.io.KeyValueStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送设备注册
 */
public final class PushRegistrar {

    /**
     * Computed once when the class loads; every dot is replaced, so version name 2.3.1 becomes
     * v2_3_1.
     */
    private static final String versionTag
            = "v" + AppVersion.getVersionName(AppContext.getContext()).replace(".", "_");

    /**
     * 注册.
     * 如果出错可以重试，不需要考虑是否已经注册。
     */
    public static void register() {
        submitRegistration(getAppVersionCode());
    }

    /**
     * 注册（如果app已更新或者没有注册）
     */
    public static void registerIfChanged() {
        int registerCode = getAppVersionCode();
        // Uses exact equality, so both an upgrade and a downgrade trigger a new registration.
        if(!isRegisterCodeSaved(registerCode)) {
            submitRegistration(registerCode);
        }
    }

    private static void saveRegisterCode(int registerCode) {
        KeyValueStore.PreferenceEditor store = KeyValueStore.open(AppContext.getContext(), "file_subscription_config");
        // Written only from the post success callback, so this key holds the last version code the
        // server acknowledged.
        store.putInt("push_register_code", registerCode);
    }

    private static boolean isRegisterCodeSaved(int compareCode) {
        KeyValueStore.PreferenceEditor store = KeyValueStore.open(AppContext.getContext(), "file_subscription_config");
        int registerCode = store.getInt("push_register_code");
        return registerCode == compareCode;
    }

    private static int getAppVersionCode() {
        return PackageUtils.getVersionCode(AppContext.getContext());
    }

    private static void submitRegistration(final int registerCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("registrationId", JPushInterface.getRegistrationID(AppContext.getContext()));
        params.put("deviceTag", versionTag);
        params.put("platform", 1);
        params.put("fgp", DeviceIdHelper.getDeviceId());
        DevicePostTask action = new DevicePostTask() {
            @Override
            protected void onSucceed(Void aVoid) {
                super.onSucceed(aVoid);
                // Saving here rather than before execute keeps a failed request from marking the
                // version as registered.
                saveRegisterCode(registerCode);
            }
        };
        action.execute(new TaskParams(params));
    }

    public static void uploadDeviceTag(final HttpTaskCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("registrationId", JPushInterface.getRegistrationID(AppContext.getContext()));
        params.put("deviceTag", versionTag);
        DevicePutTask action = new DevicePutTask() {
            @Override
            protected void onSucceed(Void aVoid) {
                super.onSucceed(aVoid);
                if (callback != null) {
                    callback.onSuccess(aVoid);
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                if (callback != null) {
                    // The status-based error path below passes null for the code, so callbacks
                    // must accept a null ErrorCode.
                    callback.onError(errorCode, null, null);
                }
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
                if (callback != null) {
                    callback.onError(null, null, null);
                }
            }
        };
        action.execute(new TaskParams(params));
    }
}
