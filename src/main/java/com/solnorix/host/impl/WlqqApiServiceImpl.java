/*
 * Bridges plugin requests, sent as JSON strings, to the host's HTTP task framework and reports
 * each outcome back through the plugin's callback as a response string. call routes operation 0 to
 * an asynchronous request, 1 to cancelling one by task id, and 2 to a synchronous request. Both
 * request paths parse the same fields (host, hostType, serviceAPIUrl, dispatchApi, paramString,
 * headerString, flags), turn flag bits into task settings, build a task whose overrides hand those
 * settings to the framework, and attach a listener that forwards success or error. Asynchronous
 * tasks are held in a shared static map keyed by id until a callback or cancel removes them;
 * synchronous tasks are never put there.
 */
package com.solnorix.host.impl;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.solnorix.host.HostService;
import com.solnorix.http.request.RequestConfig;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.SyncBaseTask;
import com.solnorix.httptask.task.TaskCallback;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.proxy.host.HostProvider.HostType;
import com.solnorix.securityhttp.ParamsDecorator;
import com.solnorix.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的插件APK的网络请求实现。
 */
public class WlqqApiServiceImpl implements HostService.WlqqApiService, HostServiceImpl.Service {

    private static final String TAG = "WlqqApiServiceImpl";

    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_FILE = "file://";
    private static final int SCHEME_FILE_PREFIX_LENGTH = SCHEME_FILE.length();
    /**
     * Asynchronous tasks by id, shared by execute (put), cancel (get, remove) and every
     * DelegateTaskListener (remove on finish); an id missing here makes cancel answer "not found".
     */
    private static final LongSparseArray<DelegateTask> IN_FLIGHT_TASKS = new LongSparseArray<>();
    /**
     * incrementAndGet is used, so the first id handed out is the seed plus one, and concurrent
     * task constructions each get a distinct value.
     */
    private static final AtomicLong NEXT_TASK_ID = new AtomicLong(SystemClock.elapsedRealtime());

    /**
     * The returned string is the immediate reply to the plugin; for operation 0 the request's real
     * result arrives later through callback. An unknown operationId yields an operation-not-found
     * response rather than an exception.
     */
    @Override
    public String call(int operationId,
                       String jsonData,
                       HostService.Callback callback) throws Exception {
        String result;

        switch (operationId) {
            case 0: {
                result = execute(jsonData, callback);
                break;
            }
            case 1: {
                result = cancel(jsonData);
                break;
            }
            case 2: {
                result = syncExecute(jsonData,callback);
                break;
            }
            default: {
                result = HostServiceImpl.responseErrorOperationNotFound("WlqqApiService", operationId);
            }
        }

        return result;
    }

    /**
     * Returns at once with the new task id; the HTTP result is delivered later by
     * DelegateTaskListener. Missing host, serviceAPIUrl, dispatchApi or flags makes
     * getString/getInt throw JSONException, which becomes an illegal-argument reply with code 0,
     * while an absent hostType just becomes the empty string.
     */
    private String execute(String jsonData, HostService.Callback callback) {
        String result;

        try {
            //得到插件的请求参数
            JSONObject jsonObject = new JSONObject(jsonData);
            final String host = jsonObject.getString("host");
            final String hostType = jsonObject.optString("hostType");
            final String serviceApiUrl = jsonObject.getString("serviceAPIUrl");
            final String dispatchApi = jsonObject.getString("dispatchApi");
            Map<String, String> headerMap = new ArrayMap<>();
            Map<String, Object> paramMap = new ArrayMap<>();
            // paramString is optional; non-string values such as numbers, booleans or nested
            // objects go into paramMap unchanged, and only strings are checked for the file
            // prefix.
            JSONObject paramJson = jsonObject.optJSONObject("paramString");
            if (paramJson != null) {
                Iterator<String> it = paramJson.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    Object value = paramJson.get(key);
                    if (value instanceof String) {
                        final String url = (String) value;
                        if (url.startsWith(SCHEME_FILE)) {
                            value = new File(url.substring(SCHEME_FILE_PREFIX_LENGTH));
                        }
                    }
                    paramMap.put(key, value);
                }
            }
            // Only string header values are kept: {"X-A":"1","X-B":2} yields just X-A, and X-B is
            // silently dropped.
            JSONObject headerJson = jsonObject.optJSONObject("headerString");
            if (headerJson != null) {
                Iterator<String> it = headerJson.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    Object value = headerJson.get(key);
                    if (value instanceof String) {
                        headerMap.put(key, (String) value);
                    }
                }
            }

            // Bits 1, 2, 4, 8 and 16 map to the five task settings below; bits 32, 64 and 128 are
            // read separately by parseSilentMode. For example flags = 17 turns on encryption and
            // the proxy host and leaves the rest off.
            int flags = jsonObject.getInt("flags");
            boolean isEncrypt = isFlagSet(flags, 1);
            boolean isNewEncrypt = isFlagSet(flags, 2);
            boolean isSecuredAction = isFlagSet(flags, 4);
            boolean isNoSessionApi = isFlagSet(flags, 8);
            boolean isProxyEnabled = isFlagSet(flags, 16);

            final DelegateTask task
                    = new DelegateTask(host, hostType, serviceApiUrl, isEncrypt, isNewEncrypt,
                    isSecuredAction, dispatchApi, isNoSessionApi, isProxyEnabled, headerMap);
            task.setSilentMode(parseSilentMode(flags));

            final long taskId = task.getTaskId();
            // The listener keeps the id so it can remove this task's entry from IN_FLIGHT_TASKS
            // when the request ends.
            task.setListener(new DelegateTaskListener(taskId, callback));

            //执行请求
            IN_FLIGHT_TASKS.put(taskId, task);
            // The task is registered before execute starts it, so any removal by a listener
            // callback always comes after the put and no finished task is left behind in the map.
            task.execute(new TaskParams(paramMap));
            // The reply's data is the id as decimal text, which the plugin must pass back verbatim
            // to cancel.
            result = HostServiceImpl.responseOk(String.valueOf(taskId));

        } catch (JSONException e) {
            e.printStackTrace();
            result = HostServiceImpl.responseErrorIllegalArgument("WlqqApiService", 0, e.toString());
        }

        return result;
    }

    /**
     * jsonData here is not a JSON object but the bare id, e.g. "1234568". Text that is not a long
     * gives an illegal-argument reply with code 1; an id not in the map (already finished, already
     * cancelled, or a synchronous task's id) gives a "not found" reply with code 1.
     */
    private String cancel(String jsonData) {
        String result;

        try {
            final long taskId = Long.parseLong(jsonData);
            BaseWLQQTask task = IN_FLIGHT_TASKS.get(taskId);

            if (task != null) {
                // The task is cancelled before its entry is removed; the listener's onCancelled
                // may remove it too, which is harmless for an absent key.
                task.cancelCurTask();
                IN_FLIGHT_TASKS.remove(taskId);
                result = HostServiceImpl.responseOkWithEmptyData();

            } else {
                result = HostServiceImpl.responseErrorIllegalArgument("WlqqApiService", 1,
                        String.format(Locale.CHINA, "taskId: %d not found", taskId));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = HostServiceImpl.responseErrorIllegalArgument("WlqqApiService", 1,
                    String.format(Locale.CHINA, "taskId: %s data type should be long ", jsonData));
        }

        return result;
    }

    /**
     * Tests a single bit by masking; with the masks used here (1 to 128) the result is positive
     * exactly when that bit is set, e.g. flags = 6 and mask = 4 gives 4 > 0, true.
     */
    private static boolean isFlagSet(int flags, int mask) {
        return (flags & mask) > 0;
    }

    /**
     * Forwards one asynchronous task's outcome to the plugin and clears the task from
     * IN_FLIGHT_TASKS on success, cancellation and both error kinds; cancellation sends nothing to
     * the callback.
     */
    private static class DelegateTaskListener
            implements TaskCallback<String> {
        private final long mTaskId;
        private final HostService.Callback mCallback;
        /**
         * Starts empty and is filled only in onPreExecute, when the task's request config is a
         * ParamsDecorator; it is then echoed in the success message.
         */
        private String mUuid;

        private DelegateTaskListener(long taskId, HostService.Callback callback) {
            mTaskId = taskId;
            mCallback = callback;
            mUuid = "";
        }

        @Override
        public void onPreExecute(BaseWLQQTask<String> task) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onPreExecute", mTaskId));
            RequestConfig config = task.getRealHttpTask().getRequestConfig();
            if (config instanceof ParamsDecorator){
                mUuid = ((ParamsDecorator) config).getUuid();
            }
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "mUuid: %s onPreExecute", mUuid));
        }

        @Override
        public void onSucceed(String data) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onSucceed, data: %s", mTaskId, data));
            IN_FLIGHT_TASKS.remove(mTaskId);
            // The success response carries the uuid JSON as its message and the raw server string
            // as its data.
            mCallback.onData(HostServiceImpl.response(HostService.Response.OK.status,
                    packMsg() ,data));
        }

        private String packMsg(){
            // The uuid is inserted as is, e.g. "ab12" gives {"uuid":"ab12"}, and an unset uuid
            // gives {"uuid":""}.
            return String.format(Locale.CHINA, "{\"uuid\":\"%s\"}", mUuid);
        }


        @Override
        public void onProgressUpdate(BaseWLQQTask<String> task, Object progressInfo) {
        }

        @Override
        public void onCancelled(BaseWLQQTask<String> task) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onCancelled", mTaskId));
            // Only the map entry is cleared; the plugin receives no response for a cancelled task.
            IN_FLIGHT_TASKS.remove(mTaskId);
        }

        @Override
        public void onError(TaskResult.Status status) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onFailure status: %s", mTaskId, status.toString()));
            IN_FLIGHT_TASKS.remove(mTaskId);
            // Transport-level failures are reported with the communication-error status and the
            // status enum's name as the message.
            mCallback.onData(HostServiceImpl.responseError(HostService.Response.ERR_COMMUNICATION.status, status.name()));
        }

        @Override
        public void onError(ErrorCode errorCode) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onError code: %s, message: %s",
                    mTaskId,
                    errorCode.getCode(),
                    errorCode.getMessage()));
            IN_FLIGHT_TASKS.remove(mTaskId);

            // Framework errors are sent as a JSON object with errorCode and errorMsg; if building
            // it throws, whatever fields were already added are still sent with the same status.
            JSONObject errorJson = new JSONObject();

            try {
                errorJson.put("errorCode", errorCode.getCode());
                errorJson.put("errorMsg", errorCode.getMessage());
                mCallback.onData(HostServiceImpl.responseError(HostService.Response.ERR_HOST_INTERNAL.status, errorJson.toString()));

            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onData(HostServiceImpl.responseError(HostService.Response.ERR_HOST_INTERNAL.status, errorJson.toString()));
            }
        }
    }

    /**
     * Holds one asynchronous request's settings as parsed from the plugin's JSON and hands each
     * back to BaseWLQQTask through the overrides below.
     */
    private static class DelegateTask extends BaseWLQQTask<String> {
        private final String mHost;
        private final String mHostType;
        private final String mServiceApiUrl;
        private final boolean mIsEncrypt;
        private final boolean mIsNewEncrypt;
        private final boolean mIsSecuredAction;
        private final String mDispatchApi;
        private final boolean mIsNoSessionApi;
        private final boolean mIsProxyEnabled;
        private final Map<String, String> mHeaderMap;
        private final long mTaskId;

        private DelegateTask(String host,
                             String hostType,
                             String remoteServiceAPIUrl,
                             boolean isEncrypt,
                             boolean isNewEncrypt,
                             boolean isSecuredAction,
                             String dispatchApi,
                             boolean isNoSessionApi,
                             boolean isProxyEnabled,
                             Map<String, String> headerMap) {
            mHost = host;
            mHostType = hostType;
            mServiceApiUrl = remoteServiceAPIUrl;
            mIsEncrypt = isEncrypt;
            mIsNewEncrypt = isNewEncrypt;
            mIsSecuredAction = isSecuredAction;
            mDispatchApi = dispatchApi;
            mIsNoSessionApi = isNoSessionApi;
            mIsProxyEnabled = isProxyEnabled;
            mHeaderMap = headerMap;
            // The id comes from a counter seeded with the milliseconds since boot, so every async
            // task gets its own entry in IN_FLIGHT_TASKS.
            mTaskId = NEXT_TASK_ID.incrementAndGet();

            // These calls read fields assigned above (mServiceApiUrl, mHost), so they must stay
            // after those assignments or the report data would get nulls.
            mHttpReportData.api = getRemoteServiceAPIUrl();
            mHttpReportData.fr = getForwardRouteHost();
        }

        @Override
        protected Map<String, String> headers() {
            return mHeaderMap;
        }

        @Override
        public Type getResultType() {
            return String.class;
        }

        @Override
        protected HostType getHostType() {
            // A fresh HostType wraps the raw string on every call; an absent hostType arrives here
            // as the empty string.
            return new HostType(mHostType);
        }

        /**
         * Picks the request host in three cases: forced https when HostProvider enables it for
         * this host type, the provider's active host when the proxy flag is set, otherwise mHost
         * unchanged. An empty mHost always gives "".
         */
        @Override
        public String getHost() {
            String result;

            if (TextUtils.isEmpty(mHost)) {
                result = "";

            } else {
                final HostType hostType = getHostType();
                if (HostProvider.isHttpsEnabledFor(hostType)) {
                    //强制 https
                    final String scheme = URI.create(mHost).normalize().getScheme();
                    result = mHost;
                    LogUtil.logInfo(TAG,
                            String.format("HostType[%s]'s Scheme is [%s] in plugin api task", hostType.typeName, scheme));

                    if (SCHEME_HTTP.equalsIgnoreCase(scheme)) {
                        result = mHost.replaceFirst(scheme, SCHEME_HTTPS);
                    }

                    LogUtil.logInfo(TAG, String.format("%s--replaced-->%s", mHost, result));

                } else if (mIsProxyEnabled) {
                    // An empty or null active host falls back to the plugin's own host, so the
                    // proxy setting never leaves the request without a host.
                    result = HostProvider.getActiveHost();
                    if (TextUtils.isEmpty(result)) {
                        result = mHost;
                    }
                } else {
                    result = mHost;
                }
            }

            return result;
        }

        @Override
        public String getRemoteServiceAPIUrl() {
            return mServiceApiUrl;
        }

        @Override
        public boolean isSecuredAction() {
            return mIsSecuredAction;
        }

        @Override
        public boolean isEncrypt() {
            return mIsEncrypt;
        }

        /**
         * The api name argument is ignored; every api this task calls gets the same
         * plugin-supplied setting, as with isNoSessionApi below.
         */
        @Override
        public boolean isNewEncrypt(String serviceApiName) {
            return mIsNewEncrypt;
        }

        @Override
        public String getDispatchApi() {
            return mDispatchApi;
        }

        @Override
        public boolean isNoSessionApi(String serviceApiName) {
            return mIsNoSessionApi;
        }

        @Override
        public String getForwardRouteHost() {
            String result;

            if (TextUtils.isEmpty(mHost)) {
                result = null;
            } else {
                try {
                    result = URI.create(mHost).normalize().getHost();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = splitDomainHost(mHost);
                }
            }

            return result;
        }

        public long getTaskId() {
            return mTaskId;
        }
    }

    /**
     * Parses the same fields and flags as execute and answers with the task id after
     * task.syncExecute returns, with results forwarded by SyncDelegateTaskListener. The task is
     * never put in IN_FLIGHT_TASKS, so cancel with this id always reports "not found".
     */
    private String syncExecute(String jsonData, HostService.Callback callback) {
        String result;

        try {
            //得到插件的请求参数
            JSONObject jsonObject = new JSONObject(jsonData);
            final String host = jsonObject.getString("host");
            final String hostType = jsonObject.optString("hostType");
            final String serviceApiUrl = jsonObject.getString("serviceAPIUrl");
            final String dispatchApi = jsonObject.getString("dispatchApi");
            Map<String, String> headerMap = new ArrayMap<>();
            // Parameters go into a HashMap here because syncExecute takes the map directly,
            // whereas execute wraps its map in TaskParams.
            HashMap<String, Object> paramMap = new HashMap<>();
            JSONObject paramJson = jsonObject.optJSONObject("paramString");
            if (paramJson != null) {
                Iterator<String> it = paramJson.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    Object value = paramJson.get(key);
                    if (value instanceof String) {
                        final String url = (String) value;
                        if (url.startsWith(SCHEME_FILE)) {
                            value = new File(url.substring(SCHEME_FILE_PREFIX_LENGTH));
                        }
                    }
                    paramMap.put(key, value);
                }
            }
            JSONObject headerJson = jsonObject.optJSONObject("headerString");
            if (headerJson != null) {
                Iterator<String> it = headerJson.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    Object value = headerJson.get(key);
                    if (value instanceof String) {
                        headerMap.put(key, (String) value);
                    }
                }
            }

            int flags = jsonObject.getInt("flags");
            boolean isEncrypt = isFlagSet(flags, 1);
            boolean isNewEncrypt = isFlagSet(flags, 2);
            boolean isSecuredAction = isFlagSet(flags, 4);
            boolean isNoSessionApi = isFlagSet(flags, 8);
            boolean isProxyEnabled = isFlagSet(flags, 16);

            final SyncDelegateTask task
                    = new SyncDelegateTask(host, hostType, serviceApiUrl, isEncrypt, isNewEncrypt,
                    isSecuredAction, dispatchApi, isNoSessionApi, isProxyEnabled, headerMap);
            task.setSilentMode(parseSilentMode(flags));

            final long taskId = task.getTaskId();
            task.setListener(new SyncDelegateTaskListener(taskId, callback));

            //同步执行请求
            task.syncExecute(paramMap);
            // The id in this reply comes from SyncDelegateTask's own clock reading, not from the
            // shared counter.
            result = HostServiceImpl.responseOk(String.valueOf(taskId));

        } catch (JSONException e) {
            e.printStackTrace();
            result = HostServiceImpl.responseErrorIllegalArgument("WlqqApiService", 0, e.toString());
        }

        return result;
    }

    // 由 flags 的 64、128、32 位推导静默模式
    private int parseSilentMode(final int flags) {
        // Bit 64 and bit 128 decide the mode first; bit 32 matters only when both are clear.
        final boolean isSilent = isFlagSet(flags, 64);
        final boolean isSilentOnPowerConnectedAction
                = isFlagSet(flags, 128);

        int result; //只认识以下四种值：1, 2, 4, 6
        // Mapping: 64 and 128 set gives SILENT_MODE_ALL, 64 alone gives SILENT_MODE_HTTP_CODE, 128
        // alone gives SILENT_MODE_ERROR_CODE, neither with 32 set gives SILENT_MODE_ALL, and
        // neither with 32 clear gives SILENT_MODE_NONE.
        if (isSilent) {
            if (isSilentOnPowerConnectedAction) {
                result = BaseWLQQTask.SILENT_MODE_ALL;
            } else {
                result = BaseWLQQTask.SILENT_MODE_HTTP_CODE;
            }

        } else {
            // Example: flags = 96 (32 + 64) takes the isSilent branch above and yields
            // SILENT_MODE_HTTP_CODE, so bit 32 is ignored there; flags = 32 alone reaches the last
            // branch and yields SILENT_MODE_ALL.
            if (isSilentOnPowerConnectedAction) {
                result = BaseWLQQTask.SILENT_MODE_ERROR_CODE;
            } else if (!isFlagSet(flags, 32)) {
                result = BaseWLQQTask.SILENT_MODE_NONE;
            } else {
                result = BaseWLQQTask.SILENT_MODE_ALL;
            }
        }

        return result;
    }
    /**
     * Forwards a synchronous task's outcome like DelegateTaskListener but touches no shared map,
     * captures no uuid, and sends success through responseOk with the data alone.
     */
    private static class SyncDelegateTaskListener
            implements TaskCallback<String> {
        private final long mTaskId;
        private final HostService.Callback mCallback;

        private SyncDelegateTaskListener(long taskId, HostService.Callback callback) {
            mTaskId = taskId;
            mCallback = callback;
        }

        @Override
        public void onPreExecute(BaseWLQQTask<String> task) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onPreExecute", mTaskId));
        }

        @Override
        public void onSucceed(String data) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onSucceed, data: %s", mTaskId, data));
            mCallback.onData(HostServiceImpl.responseOk(data));
        }

        @Override
        public void onProgressUpdate(BaseWLQQTask<String> task, Object progressInfo) {
        }

        @Override
        public void onCancelled(BaseWLQQTask<String> task) {
            // As in the asynchronous listener, cancellation is only logged and the plugin callback
            // gets nothing.
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onCancelled", mTaskId));
        }

        @Override
        public void onError(TaskResult.Status status) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onFailure status: %s", mTaskId, status.toString()));
            // Same status and message format as the asynchronous path, so the plugin can parse
            // both kinds of failure alike.
            mCallback.onData(HostServiceImpl.responseError(HostService.Response.ERR_COMMUNICATION.status, status.name()));
        }

        @Override
        public void onError(ErrorCode errorCode) {
            LogUtil.logInfo(TAG, String.format(Locale.CHINA, "taskId: %d onError code: %s, message: %s",
                    mTaskId,
                    errorCode.getCode(),
                    errorCode.getMessage()));

            JSONObject errorJson = new JSONObject();

            try {
                errorJson.put("errorCode", errorCode.getCode());
                errorJson.put("errorMsg", errorCode.getMessage());
                // If adding a field throws, the catch below still sends the partly filled object
                // with the same status, so the callback is invoked in both paths.
                mCallback.onData(HostServiceImpl.responseError(HostService.Response.ERR_HOST_INTERNAL.status, errorJson.toString()));

            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onData(HostServiceImpl.responseError(HostService.Response.ERR_HOST_INTERNAL.status, errorJson.toString()));
            }
        }
    }

    /**
     * Carries the same per-request settings and overrides as DelegateTask but builds on
     * SyncBaseTask, which syncExecute drives.
     */
    private static class SyncDelegateTask extends SyncBaseTask<String> {
        private final String mHost;
        private final String mHostType;
        private final String mServiceApiUrl;
        private final boolean mIsEncrypt;
        private final boolean mIsNewEncrypt;
        private final boolean mIsSecuredAction;
        private final String mDispatchApi;
        private final boolean mIsNoSessionApi;
        private final boolean mIsProxyEnabled;
        private final Map<String, String> mHeaderMap;
        private final long mTaskId;

        private SyncDelegateTask(String host,
                             String hostType,
                             String remoteServiceAPIUrl,
                             boolean isEncrypt,
                             boolean isNewEncrypt,
                             boolean isSecuredAction,
                             String dispatchApi,
                             boolean isNoSessionApi,
                             boolean isProxyEnabled,
                             Map<String, String> headerMap) {
            mHost = host;
            mHostType = hostType;
            mServiceApiUrl = remoteServiceAPIUrl;
            mIsEncrypt = isEncrypt;
            mIsNewEncrypt = isNewEncrypt;
            mIsSecuredAction = isSecuredAction;
            mDispatchApi = dispatchApi;
            mIsNoSessionApi = isNoSessionApi;
            mIsProxyEnabled = isProxyEnabled;
            mHeaderMap = headerMap;
            // Uses the raw milliseconds since boot rather than NEXT_TASK_ID; in the shown code
            // this id appears only in log lines and syncExecute's reply.
            mTaskId = SystemClock.elapsedRealtime();

            // As in DelegateTask, these calls must follow the field assignments because they read
            // mServiceApiUrl and mHost.
            mHttpReportData.api = getRemoteServiceAPIUrl();
            mHttpReportData.fr = getForwardRouteHost();
        }

        @Override
        protected Map<String, String> headers() {
            return mHeaderMap;
        }

        @Override
        public Type getResultType() {
            return String.class;
        }

        @Override
        protected HostType getHostType() {
            return new HostType(mHostType);
        }

        /**
         * Same host choice as DelegateTask.getHost: forced https rewrite, proxy host with fallback
         * to mHost, or mHost as given; empty mHost gives "".
         */
        @Override
        public String getHost() {
            String result;

            if (TextUtils.isEmpty(mHost)) {
                result = "";

            } else {
                final HostType hostType = getHostType();
                if (HostProvider.isHttpsEnabledFor(hostType)) {
                    //强制 https
                    final String scheme = URI.create(mHost).normalize().getScheme();
                    result = mHost;
                    LogUtil.logInfo(TAG,
                            String.format("HostType[%s]'s Scheme is [%s] in plugin api task", hostType.typeName, scheme));

                    if (SCHEME_HTTP.equalsIgnoreCase(scheme)) {
                        result = mHost.replaceFirst(scheme, SCHEME_HTTPS);
                    }

                    LogUtil.logInfo(TAG, String.format("%s--replaced-->%s", mHost, result));

                } else if (mIsProxyEnabled) {
                    result = HostProvider.getActiveHost();
                    if (TextUtils.isEmpty(result)) {
                        result = mHost;
                    }
                } else {
                    result = mHost;
                }
            }

            return result;
        }

        @Override
        public String getRemoteServiceAPIUrl() {
            return mServiceApiUrl;
        }

        @Override
        public boolean isSecuredAction() {
            return mIsSecuredAction;
        }

        @Override
        public boolean isEncrypt() {
            return mIsEncrypt;
        }

        @Override
        public boolean isNewEncrypt(String serviceApiName) {
            return mIsNewEncrypt;
        }

        @Override
        public String getDispatchApi() {
            return mDispatchApi;
        }

        @Override
        public boolean isNoSessionApi(String serviceApiName) {
            return mIsNoSessionApi;
        }

        /**
         * Same as the asynchronous version: URI host when parsing succeeds, null for an empty
         * host, and splitDomainHost only when URI.create throws.
         */
        @Override
        public String getForwardRouteHost() {
            String result;

            if (TextUtils.isEmpty(mHost)) {
                result = null;
            } else {
                try {
                    result = URI.create(mHost).normalize().getHost();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = splitDomainHost(mHost);
                }
            }

            return result;
        }

        public long getTaskId() {
            return mTaskId;
        }
    }
}
