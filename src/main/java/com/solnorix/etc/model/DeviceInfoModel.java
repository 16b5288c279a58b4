/*
 * Fetches this device's terminal number from the server, keyed by the device fingerprint from
 * DeviceIdHelper, and caches the result in static fields shared by every caller. fetchDeviceInfo
 * runs in the foreground and reports to a callback; refreshDeviceInfo runs with no activity and no
 * callback. Both store the result, record the fetch time and log off the CardHandleClient
 * instance. isDeviceInfoExpired uses that time to tell when the cached value is over 30 minutes
 * old.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.utils.DeviceIdHelper;

import java.lang.reflect.Type;
import java.util.Date;

public class DeviceInfoModel extends BaseModel2 {

    /**
     * Milliseconds since the epoch of the last successful fetch. It is 0 until then, which makes
     * any first check expired.
     */
    private static long lastFetchTime = 0;

    private static DeviceInfo deviceInfo;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long EXPIRED_INTERVAL = 30 * 60 * 1000; //30min 重新请求线子号

    public static boolean isDeviceInfoExpired() {
        // Math.abs makes a clock set backwards count too: a current time 40 minutes earlier than
        // lastFetchTime still gives 2,400,000 ms, which is expired.
        long interval = Math.abs(new Date().getTime() - lastFetchTime);
        // Missing cached info is always expired. Otherwise, info fetched 31 minutes ago gives an
        // interval of 1,860,000 ms, which exceeds 1,800,000, so the cache is expired.
        return getDeviceInfo() == null ? true : interval > EXPIRED_INTERVAL;
    }

    public void fetchDeviceInfo(final Activity activity, final boolean isShowProgressDialog, final ModelCallback callback) {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("fingerPrint", DeviceIdHelper.getDeviceId());
        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                handleDeviceInfo((DeviceInfo) o);
            }

            @Override
            public Type getResultType() {
                return new TypeToken<DeviceInfo>() {
                }.getType();
            }

            @Override
            protected String getProgressDialogMessage() {
                return activity.getString(R.string.query_device_info);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isShowProgressDialog;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/get-terminal-number";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }


            protected void handleDeviceInfo(DeviceInfo info) {
                super.onSucceed(info);
                // setDeviceInfo ignores null, so a null reply keeps the previous info while
                // lastFetchTime is still refreshed below.
                setDeviceInfo(info);
                lastFetchTime = new Date().getTime();
                try {
                    CardHandleClient.logoffInstance();
                } catch (Exception ecce) {
                    ecce.printStackTrace();
                }
                callback.onSuccess(info);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                callback.onFailure(errorCode);
            }
        }.execute(new TaskParams(params));

    }


    /**
     * 后台刷新线子号
     */
    public void refreshDeviceInfo() {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("fingerPrint", DeviceIdHelper.getDeviceId());
        // With a null activity and no callback, errors get only the base handling and success only
        // updates the cache.
        new BaseEtcTask(null) {
            @Override
            protected void onSucceed(Object o) {
                handleDeviceInfo((DeviceInfo) o);
            }

            @Override
            public Type getResultType() {
                return new TypeToken<DeviceInfo>() {
                }.getType();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/get-terminal-number";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }


            protected void handleDeviceInfo(DeviceInfo info) {
                super.onSucceed(info);
                setDeviceInfo(info);
                lastFetchTime = new Date().getTime();
                try {
                    CardHandleClient.logoffInstance();
                } catch (Exception ecce) {
                    ecce.printStackTrace();
                }

            }

        }.execute(new TaskParams(params));

    }


    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null)
            DeviceInfoModel.deviceInfo = deviceInfo;
    }

}
