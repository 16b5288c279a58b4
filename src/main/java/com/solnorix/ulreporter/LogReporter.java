/*
 * Stores log entries in the local cache for DataSender to upload later, with no network I/O here.
 * report drops empty data and disabled types. It wraps the JSON object with a "common" block of
 * device, session, user and app fields and writes it to cache type 2 under its type. The disabled
 * list is read from online config once, when the singleton is created, so later config changes
 * take effect only in a new process.
 */
package com.solnorix.ulreporter;

import android.os.Build;
import android.text.TextUtils;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.model.SimpleProfile;
import com.solnorix.ulreporter.cache.Cache;
import com.solnorix.ulreporter.cache.CacheProvider;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.utils.LidUtil;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.UserLocationStore;
import com.solnorix.utils.android.AppUtils;
import com.solnorix.utils.network.DeviceNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合日志上传客户端
 * {@link #report(String, String)}方法只存储，不进行实际上传，实际上传交给 {@link DataSender}
 */
class LogReporter {

    private static final String TAG = LogReporter.class.getSimpleName();

    // 存储器
    private final Cache store;

    // 日志缓存的禁用类型
    private final List<String> disabledTypes;

    private LogReporter() {
        store = CacheProvider.DEFAULT.forType(2);

        disabledTypes = loadDisabledTypes();
    }

    public static LogReporter getInstance() {
        return LogReporterHolder.INSTANCE;
    }

    /**
     * 上报日志
     *
     * @param type 日志类型
     * @param data 日志内容
     */
    public void report(final String type, final String data) {
        // Null or empty data is ignored without any log line.
        if (!TextUtils.isEmpty(data)) {
            if (!isTypeEnabled(type)) {
                // 不上传日志
                LogUtil.logWarn(TAG, String.format("Log is disabled which type is [%s]", type));
                return;
            }
            // If data is not a JSON object, buildPayload throws and the entry is printed and
            // dropped, never stored.
            try {
                LogUtil.logWarn(TAG, String.format("begin report, data is [%s]", data));

                // 存入存储器
                store.write(type, buildPayload(data).toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject buildPayload(String data) throws JSONException {
        // data must parse as a JSON object; a JSON array or plain text throws JSONException here.
        JSONObject entry = new JSONObject(data);

        JSONObject logParam = new JSONObject();
        // 经纬度：标识
        double[] location = UserLocationStore.loadUserLocation();
        // session
        Session session = SessionStore.getInstance().getSession();
        // 用户信息
        SimpleProfile accountInfo = session.getUser();

        // 客户端日志唯一id
        logParam.put("_uuid_", UUID.randomUUID().toString());
        // 时间戳标识
        logParam.put("_t_", System.currentTimeMillis());
        // 经纬度：标识
        logParam.put("_lat_", location[0]);
        // The stored location is read as a two-element array, latitude at index 0 and longitude at
        // index 1.
        logParam.put("_lng_", location[1]);
        // session标识
        logParam.put("_sid_", session.getId());
        // 网络制式
        logParam.put("_no_", DeviceNetwork.getNetworkOperator(AppContext.getContext()));
        // 网络类型
        logParam.put("_nw_", DeviceNetwork.getNetworkType(AppContext.getContext()));

        // Without a signed-in user the _did_, _uid_ and _un_ keys are left out rather than set to
        // empty values.
        if (accountInfo != null) {
            // 域标识
            logParam.put("_did_", String.valueOf(accountInfo.domainId));
            // 用户标识
            logParam.put("_uid_", String.valueOf(accountInfo.id));
            // 用户名称
            logParam.put("_un_", accountInfo.userName);
        }

        // 版本号
        logParam.put("_vn_", AppVersion.getVersionName(AppContext.getContext()));

        // 综合设备标识
        logParam.put("_dfp_", DeviceIdHelper.getDeviceId());

        // 系统版本
        logParam.put("_ov_", Build.VERSION.RELEASE);
        // 设备型号
        logParam.put("_m_", Build.MODEL);
        // 应用包名
        logParam.put("_pn_", AppContext.getContext().getPackageName());
        // 渠道
        logParam.put("_ch_", ChannelUtils.getChannel());

        logParam.put("_lid_", LidUtil.getLid());
        logParam.put("_ak_", AppUtils.getAppStoreKey(AppContext.getContext()));

        // 公共参数与业务数据分开存放
        JSONObject payload = new JSONObject();
        // Result shape: {"common":{...},"data":<the caller's object>}.
        payload.put("common", logParam);
        payload.put("data", entry);

        return payload;
    }

    /**
     * 检查日志是否上传
     */
    private boolean isTypeEnabled(String type) {
        // Every type is enabled when no list was loaded or it is empty; otherwise an exact,
        // case-sensitive match disables it.
        return (disabledTypes == null || disabledTypes.isEmpty() || !disabledTypes.contains(type));
    }

    // 加载禁用的日志列表
    private List<String> loadDisabledTypes() {
        List<String> disabledTypes = null;
        String value = OnlineConfig.getInstance().getValue("disabled_log_report_type_ids");
        LogUtil.logWarn(TAG, "disable report type ids-->" + value);
        // Expects a JSON array of type ids. Elements go through optString, so a number 7 matches
        // the type "7". A parse failure leaves the list null, which enables all types.
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray ja = new JSONArray(value);
                int count = ja.length();
                disabledTypes = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    disabledTypes.add(ja.optString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return disabledTypes;
    }

    private static final class LogReporterHolder {
        public static final LogReporter INSTANCE = new LogReporter();
    }
}
