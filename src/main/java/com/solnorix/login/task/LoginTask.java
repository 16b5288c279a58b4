/*
 * Login request task that returns a Session. The constructor maps login-related error codes to
 * their handlers, and execute adds app, device and client fields to the request parameters before
 * the base class sends it to the SSO host. When a failure carries a server error status or no
 * status, the task asks ProxyHostPoolManager for another host and runs again, at most three times
 * while the proxy is enabled. Success goes to the optional callback; each error resets the host
 * pool and then goes to the callback.
 */
package com.solnorix.login.task;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.exception.handler.ServiceExpiredHandler;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.error.handler.LoginErrorHandler;
import com.solnorix.login.error.handler.UnauthorizedDeviceHandler;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.SignatureUtil;
import com.solnorix.utils.android.ForegroundUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginTask extends BaseWLQQTask<Session> {
    protected HttpTaskCallback<Session> callback;
    private LoginParams params;
    /**
     * Counts failures only while the proxy is enabled, and is never reset for the life of this
     * task object.
     */
    private int retryCount = 0;

    public LoginTask(final Activity activity, final LoginParams params, HttpTaskCallback<Session> callback) {
        super(activity);
        registerExceptionHandler(ErrorCode.SERVICE_EXPIRED, new ServiceExpiredHandler.Default());
        registerExceptionHandler(ErrorCode.UNAUTHORIZED_DEVICE, UnauthorizedDeviceHandler.getInstance());
        registerExceptionHandler(ErrorCode.USER_NOT_EXIST, LoginErrorHandler.getInstance());
        registerExceptionHandler(ErrorCode.SESSION_ACCESS_DENIED, LoginErrorHandler.getInstance());
        registerExceptionHandler(ErrorCode.SESSION_BAD_PASSWORD, LoginErrorHandler.getInstance());
        registerExceptionHandler(ErrorCode.UNKOWN_ERROR_CODE, LoginErrorHandler.getInstance());

        this.callback = callback;
        this.params = params;
        // Must follow the params assignment above, or the report would record the default path
        // instead of the one from params.
        mHttpReportData.api = getRemoteServiceAPIUrl();
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        // With no params the default path "/common/login.do" is used.
        return this.params == null ? "/common/login.do" : this.params.getApiUrl();
    }

    @Override
    public boolean isSecuredAction() {
        return false;
    }

    @Override
    public boolean isNoSessionApi(String api) {
        // Returning true for every API sends the login request without a session.
        return true;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<Session>() {
        }.getType();
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.SSO;
    }

    @Override
    public BaseWLQQTask<Session> execute(final TaskParams params) {
        // A null argument is replaced with an empty map; otherwise the caller's map gets the
        // fields below added in place.
        TaskParams innerParams = params;
        if (innerParams == null) {
            innerParams = new TaskParams(new HashMap<String, Object>());
        }

        Map<String, Object> paramsMap = innerParams.getParams();
        paramsMap.put("client", AppVersion.getClientType());
        paramsMap.put("version", AppVersion.getVersionName(AppContext.getContext()));
        paramsMap.put("vc", AppVersion.getVersionCode(AppContext.getContext()));
        paramsMap.put("dfp", DeviceIdHelper.getDeviceId());
        // An empty Build.MODEL is sent as "unknown" so the field is always present.
        if (!TextUtils.isEmpty(Build.MODEL)) {
            paramsMap.put("deviceName", Build.MODEL);
        } else {
            paramsMap.put("deviceName", "unknown");
        }

        // If the foreground check throws, the failure is only logged and "appStatus" is left out
        // of the request.
        try {
            // 0: foreground, 1: background
            int appStatus = 0;
            if (!ForegroundUtils.isAppForeground(AppContext.getContext())) {
                appStatus = 1;
            }
            paramsMap.put("appStatus", appStatus);
        } catch (Throwable e) {
            LogUtil.logDebugMessage("get app status failed due to : " + e);
        }

        // Without params the request carries appClientId "0", domainId "1" and isEncrypt "0", and
        // no keystore field.
        int clientId = 0, domainId = 1;
        boolean isRsaEncrypt = false;
        if (this.params != null) {
            clientId = this.params.getClientId();
            domainId = this.params.getDomainId();
            isRsaEncrypt = this.params.isRsaEncrypt();
        }
        LogUtil.logInfo("BaseSignInTask", String.format("clientId:%s||domainId:%s||isRsa:%s",
                clientId, domainId, isRsaEncrypt));
        paramsMap.put("appClientId", String.valueOf(clientId));
        paramsMap.put("appClientFlag", AppContext.getContext().getPackageName());
        paramsMap.put("deviceType", "ANDROID");
        paramsMap.put("isEncrypt", isRsaEncrypt ? String.valueOf(1) : String.valueOf(0));
        paramsMap.put("domainId", String.valueOf(domainId));

        if (isRsaEncrypt) {
            // May put null when the app has no signature hash or the first hash is too short.
            paramsMap.put("androidKeystore", getAndroidKeystore());
        }

        return super.execute(innerParams);
    }

    private String getAndroidKeystore() {
        String androidKeystore = null;
        String[] hashes = SignatureUtil.getSignatureHashes(AppContext.getContext());
        if (hashes != null && hashes.length >= 1) {
            try {
                // A hash shorter than 24 characters throws here and leaves null; one exactly 24
                // long gives an empty string.
                androidKeystore = hashes[0].substring(24);
            } catch (Exception e) {
                // hash shorter than expected, fall back to null
            }
        }
        return androidKeystore;
    }

    @Override
    protected boolean onHandleResponseFailure(int statusCode, final Throwable exceptionThrown) {
        boolean result;
        boolean shouldRetry = false;

        // Only Exceptions can lead to a retry; other Throwables go straight to the base handling.
        if (exceptionThrown instanceof Exception) {
            boolean isProxyEnable = ProxyHostPoolManager.getInstance().isProxyEnabled();
            if (isProxyEnable) {
                retryCount++;
            }
            // With the proxy on, failures 1 to 3 may retry and the 4th goes to base handling; with
            // it off, the count stays put and retrying depends only on tryNextHost.
            if (isProxyEnable && retryCount > 3) { //非正常域名最多重试3次
                return super.onHandleResponseFailure(statusCode, exceptionThrown);
            }
            // A status of 0 or below means no HTTP response; 4xx responses are never retried.
            if ((statusCode >= 500 || statusCode <= 0) && ProxyHostPoolManager.getInstance().tryNextHost((Exception) exceptionThrown)) {
                shouldRetry = true;
            }
        }

        if (shouldRetry) {
            LogUtil.logInfo("BaseSignInTask", "re execute login task");
            // Blocks the calling thread for 300 ms before sending the request again.
            SystemClock.sleep(300);
            reExecute();
            // The retried attempt skips base failure handling and reports false.
            result = false;
        } else {
            result = super.onHandleResponseFailure(statusCode, exceptionThrown);
        }

        return result;
    }

    @Override
    protected boolean isShowProgressDialog() {
        // A progress dialog is shown by default when no params are given.
        return this.params == null || this.params.shouldShowProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSucceed(final Session result) {
        // Goes through notifySession so a subclass can override how the session is delivered.
        notifySession(result);
    }

    protected void notifySession(final Session session) {
        if (callback != null) {
            callback.onSuccess(session);
        }
    }

    @Override
    protected void onError(final ErrorCode errorCode) {
        super.onError(errorCode);
        // The host pool is reset after the base handling, then the callback gets the error code
        // with a null status.
        ProxyHostPoolManager.getInstance().resetHost();
        if (callback != null) {
            callback.onError(errorCode, null, null);
        }
    }

    @Override
    protected void onError(final TaskResult.Status status) {
        super.onError(status);
        // Same order as the ErrorCode overload, but the callback gets the status with a null error
        // code.
        ProxyHostPoolManager.getInstance().resetHost();
        if (callback != null) {
            callback.onError(null, status, null);
        }
    }
}
