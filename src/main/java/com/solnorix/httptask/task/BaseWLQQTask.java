/*
 * Wraps a SecureHttpTask so each API call gets common device and session parameters, host-specific
 * encryption and decryption, a progress dialog, response reporting and a typed result delivered to
 * a TaskCallback. execute(TaskParams) runs on TaskManager's worker: it builds the parameter map,
 * installs a ParamsDecorator and ResponseOption on the inner task, then either hands the call to
 * MockRouter or starts the HTTP request. Responses come back through mInternalTaskListener or
 * mMockCallback, and both end in onHandleTaskResult, which maps the status to onSucceed or one of
 * the onError overloads. The raw responses also refill mDebugInfo and the per-task ReportData sent
 * to ReportManager.
 */
package com.solnorix.httptask.task;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnorix.crash.CrashReporter;
import com.solnorix.commons.R;
import com.solnorix.encrypt.DecryptCodec;
import com.solnorix.encrypt.EncryptCodec;
import com.solnorix.task.TaskManager;
import com.solnorix.task.base.Task;
import com.solnorix.http.BaseHttpRequest;
import com.solnorix.http.HttpConfigManager;
import com.solnorix.http.ResponseOption;
import com.solnorix.http.dialog.DialogCreator;
import com.solnorix.http.request.RequestConfig;
import com.solnorix.http.listener.TaskListener;
import com.solnorix.httptask.HttpTaskUtils;
import com.solnorix.httptask.mock.MockRouter;
import com.solnorix.httptask.mock.MockTaskCallback;
import com.solnorix.httptask.encrypt.EncryptorProvider;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.exception.ServerInternalException;
import com.solnorix.httptask.exception.handler.ExceptionCallback;
import com.solnorix.httptask.exception.handler.ExceptionHandler;
import com.solnorix.login.PendingTaskQueue;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.navigator.LoginNavigator;
import com.solnorix.mockapi.MockApiConfig;
import com.solnorix.model.JsonParser;
import com.solnorix.model.parser.ResultParser;
import com.solnorix.proxy.config.NetworkFallbackChecker;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.remotereporter.ReportData;
import com.solnorix.remotereporter.ReportManager;
import com.solnorix.securityhttp.ErrorProcessor;
import com.solnorix.securityhttp.ParamsDecorator;
import com.solnorix.securityhttp.ResultBuilder;
import com.solnorix.securityhttp.SecureHttpTask;
import com.solnorix.securityhttp.contract.AuthSessionProvider;
import com.solnorix.securityhttp.contract.SecureTaskCallback;
import com.solnorix.securityhttp.bean.ErrorInfo;
import com.solnorix.securityhttp.bean.WLQQTaskResult;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.utils.FileLogger;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.UserLocationStore;
import com.solnorix.utils.network.DeviceNetwork;
import com.solnorix.utils.date.DateFormatter;
import com.solnorix.utils.text.StringUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要用于统一加密和返回参数封装
 */
public abstract class BaseWLQQTask<T> implements SecureTaskCallback<T> {

    private static final String TAG = "BaseWLQQTask";

    /**
     * Reads the current SessionStore session on every call, so it follows login and logout. With
     * no session, an id of zero or below, or an empty token, it answers -1 and an empty string. It
     * is attached to every ParamsDecorator and also supplies the _sid_ parameter.
     */
    private static final AuthSessionProvider AUTH_SESSION_PROVIDER;

    /**
     * Bit flags for setSilentMode, tested with a bitwise AND. SILENT_MODE_ALL is 2 | 4 = 6 and
     * does not include the NONE bit, so the HTTP_CODE check passes for 2 or 6 but not for the
     * default 1.
     */
    public static final int SILENT_MODE_NONE = 1;
    public static final int SILENT_MODE_HTTP_CODE = 2;
    public static final int SILENT_MODE_ERROR_CODE = 4;
    public static final int SILENT_MODE_ALL = SILENT_MODE_HTTP_CODE | SILENT_MODE_ERROR_CODE;

    static {
        // Runs once when the class is loaded, before any task exists, adding
        // ServerInternalException to the exception types NetworkFallbackChecker checks.
        NetworkFallbackChecker.addExceptionType(ServerInternalException.class);

        AUTH_SESSION_PROVIDER = new AuthSessionProvider() {
            @Override
            public long getUserId() {
                return !isSessionInvalid() ? SessionStore.getInstance().getSession().getId() : -1;
            }

            @Override
            public String getToken() {
                return !isSessionInvalid() ? SessionStore.getInstance().getSession().getToken() : "";
            }

            // Both getters check this first, so a missing or incomplete session yields the
            // fallback values instead of its fields.
            public boolean isSessionInvalid() {
                Session session = SessionStore.getInstance().getSession();
                return session == null ||
                    session.getId() <= 0 ||
                    TextUtils.isEmpty(session.getToken());
            }
        };
    }

    /**
     * Defaults to SILENT_MODE_NONE, so global-listener notifications stay on until setSilentMode
     * sets the SILENT_MODE_HTTP_CODE bit.
     */
    private int mSilentMode = SILENT_MODE_NONE;
    protected Activity mActivity;
    private final ExceptionHandler mErrorHandler;
    private SecureHttpTask<T> mHttpTask;
    /**
     * Defaults to TaskCallback.NO_OP without an activity, or to a TaskCallbackAdapter bound to the
     * activity.
     */
    private TaskCallback<T> mListener;

    /**
     * Holds the status code, body and throwable of the most recent response callback; each
     * fillDebugInfo call overwrites all three.
     */
    private final DebugInfo mDebugInfo;

    protected boolean mIsShowCancelButton = true;
    /**
     * Set by execute(TaskParams) right after submitting, before the worker has run; reExecute does
     * nothing until it is true.
     */
    private boolean mHasExecuted = false;
    private boolean mIsSilent = false;
    private TaskParams mTaskParams;
    /**
     * A single ReportData per task, refilled by the failure and dispatch-success handlers of every
     * run and passed to sendHttpReportData.
     */
    protected final ReportData mHttpReportData;

    /**
     * Bridges the inner request's callbacks to this task: start, progress and cancel go to the
     * matching hooks, and both result paths end in onHandleTaskResult.
     */
    private TaskListener<WLQQTaskResult<T>> mInternalTaskListener = new TaskListener<WLQQTaskResult<T>>() {

        @Override
        public void onStart(BaseHttpRequest<WLQQTaskResult<T>> request) {
            BaseWLQQTask.this.onStart();
        }

        @Override
        public void onProgress(BaseHttpRequest<WLQQTaskResult<T>> request, Object... data) {
            try {
                // Expects data[0] and data[1] to be Long byte counts; a wrong type or a shorter
                // array throws and is printed instead of reaching onProgress.
                BaseWLQQTask.this.onProgress(((Long) data[0]), ((Long) data[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(BaseHttpRequest<WLQQTaskResult<T>> request, int statusCode,
            WLQQTaskResult<T> wlqqTaskResult, Throwable throwable) {
            fillDebugInfo(statusCode, wlqqTaskResult == null ? null : wlqqTaskResult.response, throwable);

            TaskListener listener = HttpConfigManager.getInstance().getListener();
            String url = getRemoteServiceAPIUrl();
            // True only when the SILENT_MODE_HTTP_CODE bit is set: mode 6 gives 6 & 2 = 2, while
            // mode 1 gives 0.
            boolean isHttpCodeSilent = (getSilentMode() & SILENT_MODE_HTTP_CODE) == SILENT_MODE_HTTP_CODE;

            if (wlqqTaskResult != null) {
                ErrorCode code = convertErrorCode(wlqqTaskResult.error);
                TaskResult.Status status = convertStatus(wlqqTaskResult.status);
                TaskResult<T> result = new TaskResult<T>(status, code);
                result.setContent(wlqqTaskResult.content);

                // The global listener sees every status except the business ERROR, which is left
                // to onError(ErrorCode). Invalid APIs and either silent setting suppress it, but
                // the task's own result handling runs regardless.
                if (wlqqTaskResult.status != WLQQTaskResult.Status.ERROR
                    && listener != null
                    && !HttpTaskUtils.isInvalidApi(url)
                    && !isHttpCodeSilent
                    && !isSilent()) {

                    listener.onResult(request, statusCode, result, throwable);
                }

                BaseWLQQTask.this.onHandleTaskResult(result);
            } else {
                // Without a parsed result the global listener gets a null result plus the
                // throwable. onHandleTaskResult(null) then fails on getStatus, and its catch turns
                // that into onError(UNKNOWN_ERROR).
                if (listener != null
                    && !HttpTaskUtils.isInvalidApi(url)
                    && !isHttpCodeSilent
                    && !isSilent()) {

                    listener.onResult(request, statusCode, null, throwable);
                }

                BaseWLQQTask.this.onHandleTaskResult(null);
            }
        }

        @Override
        public void onSuccess(BaseHttpRequest<WLQQTaskResult<T>> request, int statusCode,
            WLQQTaskResult<T> wlqqTaskResult) {
            // Used for a success that bypasses onResult. The result is always marked OK and
            // carries the content, or null when no result object came back.
            fillDebugInfo(statusCode, wlqqTaskResult == null ? null : wlqqTaskResult.response, null);

            TaskResult<T> result = new TaskResult<>(
                TaskResult.Status.OK,
                wlqqTaskResult != null ? wlqqTaskResult.content : null
            );

            BaseWLQQTask.this.onHandleTaskResult(result);
        }

        @Override
        public void onCancel(BaseHttpRequest<WLQQTaskResult<T>> request) {
            BaseWLQQTask.this.onCancel();
        }
    };

    /**
     * Takes the place of the HTTP path when MockRouter matches the route host and API; it owns its
     * own progress dialog between onStart and onResult.
     */
    private MockTaskCallback<T> mMockCallback = new MockTaskCallback<T>() {

        private Dialog dialog;

        @Override
        public void onStart() {
            // createProgressDialog already shows the dialog when the activity is alive. A null
            // return means nothing is shown, and onResult then skips the dismiss.
            if (isShowProgressDialog()) {
                dialog = createDialogCreator().createDialog(getActivity());
                if (dialog != null) {
                    dialog.show();
                }
            }
        }

        @Override
        public void onResult(int statusCode, TaskResult<T> result) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            TaskResult.Status status = result.getStatus();
            // A missing status counts as UNKNOWN_ERROR only for the listener check below;
            // onHandleTaskResult still receives the original result.
            status = status != null ? status : TaskResult.Status.UNKNOWN_ERROR;

            TaskListener listener = HttpConfigManager.getInstance().getListener();
            // Unlike the HTTP path, OK results are also kept from the global listener here, so it
            // sees only failures other than the business ERROR. The inner SecureHttpTask is passed
            // as the request.
            if (status != TaskResult.Status.OK
                && status != TaskResult.Status.ERROR
                && listener != null
                && !isSilent()
                && (getSilentMode() & SILENT_MODE_HTTP_CODE) != SILENT_MODE_HTTP_CODE) {

                listener.onResult(
                    getRealHttpTask(),
                    statusCode,
                    result,
                    null
                );
            }

            BaseWLQQTask.this.onHandleTaskResult(result);
        }
    };

    /**
     * 初始化调用路径
     *
     * @param activity 当前调用的activity
     */
    public BaseWLQQTask(Activity activity) {
        mActivity = activity;

        mErrorHandler = new ExceptionHandler(this, activity);
        // The API path and route host are read once here through the overridable getters; the
        // response handlers refresh api and url on each run.
        mHttpReportData = new ReportData(getRemoteServiceAPIUrl(), getForwardRouteHost());
        mDebugInfo = new DebugInfo();

        // Subclasses the secure task to time each request, keep debug info current, report every
        // response and turn the delivered result into onPostExecute.
        mHttpTask = new SecureHttpTask<T>(activity) {
            // Reset in onTaskStart, so elapsedTime measures from the start of the latest run to
            // its response. For example, a request started at 10,000 ms and answered at 10,450 ms
            // gives 450.
            private long requestStartTime = SystemClock.elapsedRealtime();
            private long elapsedTime = 0;

            @Override
            public void onResultDelivered(int statusCode, Object result, Throwable throwable) {
                handleDeliveredResult(statusCode, (WLQQTaskResult<T>) result, throwable);
            }

            @Override
            protected boolean shouldUseContext() {
                return bindContextLifeCycle();
            }

            @Override
            protected void onTaskStart() {
                super.onTaskStart();
                requestStartTime = SystemClock.elapsedRealtime();
            }

            @Override
            protected void handleFailureResponse(
                int httpStatusCode, Header[] headers, String responseBody, Throwable error) {

                fillDebugInfo(httpStatusCode, responseBody, error);
                elapsedTime = SystemClock.elapsedRealtime() - requestStartTime;
                // If onHandleResponseFailure returns false, the base failure handling is skipped,
                // but the report below is still sent.
                if (onHandleResponseFailure(httpStatusCode, error)) {
                    super.handleFailureResponse(httpStatusCode, headers, responseBody, error);
                }

                mHttpReportData.api = getRemoteServiceAPIUrl();
                RequestConfig requestConfig = getRequest();

                mHttpReportData.time = elapsedTime;
                mHttpReportData.httpStatusCode = httpStatusCode;
                mHttpReportData.throwable = error;

                if (requestConfig != null) {
                    mHttpReportData.url = requestConfig.getUrl();
                }

                if (requestConfig instanceof ParamsDecorator) {
                    ParamsDecorator decorator = (ParamsDecorator) requestConfig;
                    // Request parameters are reported only when a server answered with a status
                    // code; with code 0 or below only the uuid is kept.
                    if (httpStatusCode > 0) {
                        mHttpReportData.param = decorator.getRequestParams();
                    }
                    mHttpReportData.uuid = decorator.getUuid();
                }

                sendHttpReportData(false, mHttpReportData);
            }

            @Override
            protected void handleSuccessResponse(int statusCode, Header[] headers, String responseBody) {
                fillDebugInfo(statusCode, responseBody, null);

                elapsedTime = SystemClock.elapsedRealtime() - requestStartTime;
                super.handleSuccessResponse(statusCode, headers, responseBody);

                getRemoteServiceAPIUrl();
            }

            @Override
            protected void onDispatchRequestSuccess(int statusCode, Object result) {
                // The dispatched result is a WLQQTaskResult only when parsing produced one;
                // otherwise no body is recorded in debug info.
                String responseBody = result instanceof WLQQTaskResult ?
                    ((WLQQTaskResult<T>) result).response : null;
                fillDebugInfo(statusCode, responseBody, null);

                super.onDispatchRequestSuccess(statusCode, result);

                RequestConfig requestConfig = getRequest();
                // Uses the elapsedTime stored by the most recent handleSuccessResponse or
                // handleFailureResponse of this task.
                mHttpReportData.time = elapsedTime;
                mHttpReportData.httpStatusCode = statusCode;
                mHttpReportData.api = getRemoteServiceAPIUrl();

                if (requestConfig != null) {
                    mHttpReportData.url = requestConfig.getUrl();
                }

                if (requestConfig instanceof ParamsDecorator) {
                    ParamsDecorator decorator = (ParamsDecorator) requestConfig;
                    mHttpReportData.param = decorator.getRequestParams();
                    mHttpReportData.uuid = decorator.getUuid();
                }

                if (result instanceof WLQQTaskResult) {
                    responseBody = ((WLQQTaskResult) result).response;
                    mHttpReportData.response = responseBody;
                    try {
                        // optString gives "" for absent keys, and sendHttpReportData then turns an
                        // empty errorCode into "0". A body that is not JSON clears
                        // errorMsg/errorCode, so it is reported the same way.
                        JSONObject jsonObject = new JSONObject(responseBody);
                        mHttpReportData.errorMsg = jsonObject.optString("errorMsg");
                        mHttpReportData.errorCode = jsonObject.optString("errorCode");
                    } catch (Exception e) {
                        mHttpReportData.errorMsg = null;
                        mHttpReportData.errorCode = null;
                    }
                }

                sendHttpReportData(true, mHttpReportData);
            }

            // Runs for every delivered result. The base delivery happens first. Then the same
            // status and error-code mapping as the internal listener builds a TaskResult for the
            // onPostExecute hook, or passes null when nothing was parsed.
            public void handleDeliveredResult(int statusCode, WLQQTaskResult<T> result, Throwable throwable) {
                fillDebugInfo(statusCode, result == null ? null : result.response, throwable);
                super.onResultDelivered(statusCode, result, throwable);

                getRemoteServiceAPIUrl();

                if (result != null) {
                    ErrorCode code = convertErrorCode(result.error);
                    TaskResult.Status status = convertStatus(result.status);
                    TaskResult<T> taskResult = new TaskResult<T>(status, code);
                    taskResult.setContent(result.content);
                    onPostExecute(taskResult);
                } else {
                    onPostExecute(null);
                }
            }
        };

        // Attached before any execute, so start, progress, result and cancel events from the inner
        // task reach this task's hooks.
        mHttpTask.setListener(mInternalTaskListener);
        if (activity == null) {
            mListener = TaskCallback.NO_OP;
        } else {
            mListener = new TaskCallback.TaskCallbackAdapter<>(activity);
        }
    }

    /**
     * Without an activity the listener is NO_OP, and no progress dialog or login screen is opened,
     * because both require a live activity.
     */
    public BaseWLQQTask() {
        this(null);
    }

    /**
     * Called by every response path, so getDebugInfo reflects the last callback, including one
     * with a null body.
     */
    private void fillDebugInfo(int statusCode, String responseBody, Throwable throwable) {
        mDebugInfo.statusCode = statusCode;
        mDebugInfo.response = responseBody;
        mDebugInfo.throwable = throwable;
    }

    public DebugInfo getDebugInfo() {
        return mDebugInfo;
    }

    protected abstract HostProvider.HostType getHostType();

    /**
     * 调用。 异步执行任务
     *
     * @param params 任务的参数
     */
    public BaseWLQQTask<T> execute(final TaskParams params) {
        // The whole preparation runs on TaskManager's worker, not the caller's thread. The
        // submitted task removes itself from TaskManager once the request has been started or held
        // back.
        TaskManager.getInstance().submit(new Task() {
            @Override
            public void run() {
                mTaskParams = params;

                // A null TaskParams becomes an empty map, so only the common parameters are sent.
                Map<String, Object> requestParams = params == null ? new HashMap<String, Object>() : params.getParams();
                appendCommonRequestParams(requestParams);
                setParamsAndProcessor(requestParams);
                execute();

                // 释放当前任务
                TaskManager.getInstance().remove(this);
            }
        });

        mHasExecuted = true;

        return this;
    }

    /**
     * Repeats the request with the decorator and response options set by the last
     * execute(TaskParams), without rebuilding parameters. The _t_ timestamp and the location are
     * therefore those of the first run.
     */
    public BaseWLQQTask<T> reExecute() {
        if (mHasExecuted) {
            LogUtil.logInfo(TAG, "re execute");
            postExecute();
        }

        return this;
    }

    private void postExecute() {
        TaskManager.getInstance().submit(new Task() {
            @Override
            public void run() {
                execute();
                // 释放当前任务
                TaskManager.getInstance().remove(this);
            }
        });
    }

    /**
     * Shared by both submission paths, and always called on the worker thread.
     */
    private void execute() {
        try {
            // If PendingTaskQueue answers 2, the request stops here. onHandleTaskResult removes
            // the task from the same queue once a result is handled.
            if (PendingTaskQueue.getInstance().addTask(this) == 2) {
                return;
            }

            // Errors while checking or dispatching a mock are printed and then fall through to the
            // real request, so a failing mock setup does not block the call.
            try {
                if (MockRouter.isMocked(getForwardRouteHost(), getRemoteServiceAPIUrl())) {
                    new MockRouter<>(mMockCallback).dispatch(this);
                    return;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            mHttpTask.execute();
        } catch (Exception e) {
            // Any other failure before the request starts is reported and answered on the UI
            // thread with an UNKNOWN_ERROR result and status 0. With no error info, that maps to
            // ErrorCode.UNKNOWN and status UNKNOWN_ERROR, so the task ends in
            // onError(UNKNOWN_ERROR).
            e.printStackTrace();
            CrashReporter.report(e);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WLQQTaskResult<T> result = new WLQQTaskResult<>(WLQQTaskResult.Status.UNKNOWN_ERROR);
                    mInternalTaskListener.onResult(
                        mHttpTask,
                        0, //此处无真正http请求
                        result,
                        e
                    );
                }
            });
        }
    }

    /**
     * Adds the parameters every request carries: the session user id (-1 without a valid session),
     * the current time in milliseconds, the stored location, device id, OS release, model, network
     * operator and type, package name, version name and channel. Keys are put in order, so an
     * exception part way leaves the earlier keys in place; it is reported instead of stopping the
     * request.
     */
    private void appendCommonRequestParams(Map<String, Object> requestParams) {
        try {
            if (requestParams == null) {
                requestParams = new HashMap<>();
            }
            // location[0] goes out as _lat_ and location[1] as _lng_; an array shorter than two
            // throws and ends the additions there.
            double[] location = UserLocationStore.loadUserLocation();
            requestParams.put("_sid_", AUTH_SESSION_PROVIDER.getUserId());
            requestParams.put("_t_", System.currentTimeMillis());
            requestParams.put("_lat_", location[0]);
            requestParams.put("_lng_", location[1]);
            requestParams.put("_dfp_", DeviceIdHelper.getDeviceId());
            requestParams.put("_ov_", android.os.Build.VERSION.RELEASE);
            requestParams.put("_m_", Build.MODEL);
            requestParams.put("_no_", DeviceNetwork.getOperator(AppContext.getContext()));
            requestParams.put("_nw_", DeviceNetwork.getNetworkType(AppContext.getContext()));
            requestParams.put("_pn_", AppContext.getContext().getPackageName());
            requestParams.put("_vn_", AppVersion.getVersionName(AppContext.getContext()));
            requestParams.put("_ch_", ChannelUtils.getChannel());
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Builds the request and response pipeline on the inner task for one run. The host type picks
     * both codecs, so encryption and decryption of a call follow the same host.
     */
    protected void setParamsAndProcessor(Map<String, Object> requestParams) {
        HostProvider.HostType hostType = getHostType();
        EncryptCodec encryptCodec = EncryptorProvider.getEncryptCodec(hostType);
        DecryptCodec decryptCodec = EncryptorProvider.getDecryptCodec(hostType);

        //Session sealing logic using decorator
        ParamsDecorator paramsDecorator = new ParamsDecorator(this, requestParams, encryptCodec) {
            @Override
            public Map<String, String> getHeaders() {
                /* Merge the task's extra headers into the decorator's headers */
                Map<String, String> headers = headers();
                // Extra headers from headers() are copied over the decorator's own, so on a
                // duplicate name the extra value wins. If the decorator has none, the extra map
                // itself is returned.
                Map<String, String> originHeaders = super.getHeaders();

                if (headers != null && !headers.isEmpty()) {
                    if (originHeaders != null) {
                        originHeaders.putAll(headers);
                    } else {
                        originHeaders = headers;
                    }
                }
                return originHeaders;
            }
        };
        // Lets the decorator read the current user id and token for each request.
        paramsDecorator.setSessionProvider(AUTH_SESSION_PROVIDER);

        //Response body parsing
        ResultBuilder builder = new ResultBuilder<T>(this, decryptCodec);
        ErrorProcessor errorProcessor = ErrorProcessor.getInstance();
        ResponseOption responseOption = new ResponseOption.ResponseOptionBuilder<T>()
            .setSuccessProcessor(builder)
            .setFailureProcessor(errorProcessor)
            .build();

        mHttpTask.setRequest(paramsDecorator);
        mHttpTask.setResponseOption(responseOption);

        // The dialog creator wraps createProgressDialog, so a subclass dialog that throws is
        // reported and yields no dialog instead of breaking the request.
        mHttpTask.setDialogCreator(createDialogCreator());
        mHttpTask.setShowProgressDialog(isShowProgressDialog());
    }

    public TaskParams getTaskParams() {
        return mTaskParams;
    }

    public abstract Type getResultType();

    public SecureHttpTask<T> getRealHttpTask() {
        return mHttpTask;
    }

    /**
     * 是否是静默请求
     *
     * @deprecated use {@link #getSilentMode()} instead.
     */
    @Deprecated
    public boolean isSilent() {
        // Checked alongside the silent-mode bits; either one suppresses global-listener
        // notifications.
        return mIsSilent;
    }

    public int getSilentMode() {
        return mSilentMode;
    }

    /**
     * 设置是否是静默请求
     *
     * @param isSilent 是否是静默请求
     * @deprecated use {@link #setSilentMode(int)} instead
     */
    @Deprecated
    public void setSilent(boolean isSilent) {
        this.mIsSilent = isSilent;
    }

    /**
     * Replaces the whole mode, so combine flags with |; for example, SILENT_MODE_HTTP_CODE |
     * SILENT_MODE_ERROR_CODE gives 6.
     */
    public void setSilentMode(int mode) {
        mSilentMode = mode;
    }

    public BaseWLQQTask<T> setListener(TaskCallback<T> listener) {
        // Null is accepted, because every callback path checks mListener before use.
        mListener = listener;
        return this;
    }

    /**
     * 子类可重写此方法注入额外的请求headers
     *
     * @return 注入headers
     */
    protected Map<String, String> headers() {
        // Returning null or an empty map leaves the decorator's headers unchanged.
        return null;
    }

    public TaskCallback<T> getListener() {
        return mListener;
    }

    /**
     * 获取返回json对象类
     */
    @Override
    public ResultParser<T> getResultParser() {
        // Creates a new parser on each call, bound to the subclass's getResultType.
        return new TypeResultParser<T>(getResultType());
    }

    /**
     * 是否绑定context生命周期
     */
    protected boolean bindContextLifeCycle() {
        return true;
    }

    @Override
    public boolean isNoSessionApi(String url) {
        return HttpTaskUtils.isNoSessionApi(url);
    }

    protected boolean isShowProgressDialog() {
        return true;
    }

    @Override
    public boolean isEncrypt() {
        // Encryption is off only when mock mode is enabled and a non-blank mock URL exists for
        // this API, which is the same case in which getHost sends the call to that mock URL.
        return !(MockApiConfig.enabled && StringUtils.notBlank(
            MockApiConfig.getInstance().getMockUrl(getRemoteServiceAPIUrl())));
    }

    @Override
    public boolean isNewEncrypt(String url) {
        // Ignores the url argument; the answer depends only on the host type.
        return EncryptorProvider.isNewEncrypt(getHostType());
    }

    /**
     * 此处供子类根据action 方法, 跳转不同的页面使用, 根据不同的action,应该自己做判空处理
     */
    @Override
    public void actionIntent(Object... action) {
        // Ignores the action arguments and opens login whenever the activity is still alive.
        go2LoginActivity();
    }

    @Override
    public String getDispatchApi() {
        return EncryptorProvider.getDispatchApi(getHostType());
    }

    /**
     * 返回api请求的地址头，mock开启且有mock地址时使用mock地址
     *
     * @return 返回api的请求的地址头
     */
    @Override
    public String getHost() {
        // With mock mode on and a mock URL configured for this API, that URL becomes the host; a
        // blank or missing mock URL falls back to the HostProvider host.
        final String host = HostProvider.getHost(getHostType());
        final String api = getRemoteServiceAPIUrl();
        if (MockApiConfig.enabled) {
            String mockHost = MockApiConfig.getInstance().getMockUrl(api);
            return StringUtils.notBlank(mockHost) ? mockHost : host;
        }
        return host;
    }

    /**
     * 用于路由请求的地址头
     *
     * @return 请求地址（隐去协议）
     */
    @Override
    public String getForwardRouteHost() {
        String host = HostProvider.getEnvHost(getHostType());
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            URI uri = URI.create(host).normalize();
            LogUtil.logInfo(TAG, "forward route host-->" + uri.getHost());
            return uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            //fallback for unexpected host
            return splitDomainHost(host);
        }
    }

    protected String splitDomainHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int i = host.indexOf("://");
        if (i >= 0) {
            return host.substring(i + "://".length());
        }
        return host;
    }

    protected String getProgressDialogTitle() {
        return AppContext.getContext().getString(R.string.msg_wait_tips);
    }

    protected String getProgressDialogMessage() {
        return AppContext.getContext().getString(R.string.msg_loading);
    }

    protected boolean isCancelableForDialog() {
        return true;
    }

    public void setShowCancelBtn(boolean showCancelBtn) {
        mIsShowCancelButton = showCancelBtn;
    }

    public void cancelCurTask() {
        mHttpTask.cancel();
    }

    /**
     * Registers a callback that onError(ErrorCode) runs through mErrorHandler before the
     * listener's onError.
     */
    public BaseWLQQTask<T> registerExceptionHandler(ErrorCode id, ExceptionCallback callback) {
        mErrorHandler.register(id, callback);
        return this;
    }

    /**
     * A missing ErrorInfo gives ErrorCode.UNKNOWN. Otherwise the code and message are first
     * written into the single ErrorCode.UNKNOWN_ERROR constant, which every task shares. Code "-1"
     * returns that constant, so "-1" with message m yields UNKNOWN_ERROR carrying m; any other
     * code is looked up with fromCode.
     */
    private ErrorCode convertErrorCode(ErrorInfo errorInfo) {
        ErrorCode code;
        if (errorInfo == null) {
            code = ErrorCode.UNKNOWN;
        } else {
            String errorCode = errorInfo.code;
            String errorMsg = errorInfo.message;
            ErrorCode.UNKNOWN_ERROR.setCode(errorCode);
            ErrorCode.UNKNOWN_ERROR.setMessage(errorMsg);
            code = "-1".equals(errorCode) ? ErrorCode.UNKNOWN_ERROR
                : ErrorCode.fromCode(errorCode, errorInfo.message);
        }
        return code;
    }

    /**
     * Maps each status to the TaskResult status of the same name; null and UNKNOWN_ERROR both give
     * UNKNOWN_ERROR.
     */
    private TaskResult.Status convertStatus(WLQQTaskResult.Status status) {
        TaskResult.Status retStatus;
        if (status == null) {
            retStatus = TaskResult.Status.UNKNOWN_ERROR;
        } else {
            switch (status) {
                case DNS_ERROR:
                    retStatus = TaskResult.Status.DNS_ERROR;
                    break;
                case ERROR:
                    retStatus = TaskResult.Status.ERROR;
                    break;
                case IO_ERROR:
                    retStatus = TaskResult.Status.IO_ERROR;
                    break;
                case JSON_ERROR:
                    retStatus = TaskResult.Status.JSON_ERROR;
                    break;
                case INTERNAL_ERROR:
                    retStatus = TaskResult.Status.INTERNAL_ERROR;
                    break;
                case OK:
                    retStatus = TaskResult.Status.OK;
                    break;
                case TIMEOUT_ERROR:
                    retStatus = TaskResult.Status.TIMEOUT_ERROR;
                    break;
                case UNKNOWN_ERROR:
                default:
                    retStatus = TaskResult.Status.UNKNOWN_ERROR;
                    break;
            }
        }
        return retStatus;
    }

    private void go2LoginActivity() {
        try {
            if (activityAvailable()) {
                LoginNavigator.launchLogin(mActivity, null, true);
            }
        } catch (Exception e) {
            LogUtil.logDebug(TAG, e.toString());
        }
    }

    private boolean activityAvailable() {
        // Used before opening login, so it is never launched from a null or finishing activity.
        return mActivity != null && !mActivity.isFinishing();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 任务开始执行的回调
     */
    protected void onStart() {
        if (mListener != null) {
            mListener.onPreExecute(this);
        }
    }

    /**
     * 任务更新进度的回调
     *
     * @param current 当前进度
     * @param total   总进度
     */
    protected void onProgress(long current, long total) {
        if (mListener != null) {
            // Computes an integer percent with float math: 512 of 2048 gives 51200 / 2048 = 25,
            // shown as "25%". With a total of 0 the division gives NaN or infinity, which the int
            // cast turns into 0 or Integer.MAX_VALUE.
            String percent = String.valueOf((int) ((float) current * 100 / total))
                + "%";
            LogUtil.logInfo(TAG, "onProgress percent " + percent);
            mListener.onProgressUpdate(this, percent);
        }
    }

    /**
     * 任务本身失败的回调 注：task的实现可以通过覆写该方法，加入自己实现的通用的handler
     *
     * @param errorCode 错误码
     */
    protected void onError(ErrorCode errorCode) {
        // The plain onError() hook runs first, then the registered ErrorCode handlers, then the
        // listener. The Status overload skips the handlers because it has no error code.
        onError();
        mErrorHandler.handle(errorCode);
        if (mListener != null) {
            mListener.onError(errorCode);
        }
    }

    protected void onError(TaskResult.Status status) {
        onError();
        if (mListener != null) {
            mListener.onError(status);
        }
    }

    /**
     * Empty hook called at the start of both onError overloads.
     */
    protected void onError() {
    }

    /**
     * 任务成功的回调
     *
     * @param result 返回结果
     */
    protected void onSucceed(T result) {
        if (mListener != null) {
            mListener.onSucceed(result);
        }
    }

    protected void onCancel() {
        if (mListener != null) {
            mListener.onCancelled(this);
        }
    }

    protected void onDialogDismiss() {
    }

    /**
     * Empty hook run from the inner task's handleDeliveredResult with the converted result, or
     * null when nothing was parsed.
     */
    public void onPostExecute(TaskResult<T> result) {
    }

    public void onHandleTaskResult(TaskResult<T> result) {
        try {
            // The task leaves PendingTaskQueue before any callback runs, matching the addTask in
            // execute.
            PendingTaskQueue.getInstance().removeTask(this);

            TaskResult.Status retStatus = result.getStatus();
            // OK goes to onSucceed, ERROR is a business failure carrying an ErrorCode, and every
            // other status is a transport-level failure passed to onError(Status).
            switch (result.getStatus()) {
                case OK:
                    // An exception thrown by the success callbacks is reported but does not turn
                    // the call into an error.
                    try {
                        onSucceed(result.getContent());
                    } catch (Throwable t) {
                        LogUtil.logDebug(TAG, "onHandleTaskResult success but catch throwable: " + t);
                        t.printStackTrace();
                        CrashReporter.report(t);
                    }
                    break;
                case ERROR:
                    //正常业务范围内的error
                    onError(result.getErrorCode());
                    break;
                default:
                    //http请求出现的,非业务请求
                    onError(retStatus);
                    break;
            }
        } catch (Throwable t) {
            // Anything else, including a null result, ends in onError(UNKNOWN_ERROR), which
            // reaches the listener but not the ErrorCode handlers.
            LogUtil.logDebug(TAG, "onHandleTaskResult invocation failed due to: " + t);
            t.printStackTrace();
            CrashReporter.report(t);
            onError(TaskResult.Status.UNKNOWN_ERROR);
        }
    }

    /**
     * Return false to skip the base failure handling in the inner task; the failure is still
     * recorded in debug info and reported.
     */
    protected boolean onHandleResponseFailure(int httpCode, Throwable error) {
        return true;
    }

    private DialogCreator createDialogCreator() {
        return new DialogCreator() {
            @Override
            public Dialog createDialog(Activity activity) {
                Dialog dialog = null;
                try {
                    dialog = createProgressDialog(activity);
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
                return dialog;
            }
        };
    }

    /**
     * Returns null without a live activity. Touching outside does not dismiss the dialog, and
     * back-key cancelling follows isCancelableForDialog. The dialog is shown here, with a failed
     * show only logged, so callers get a dialog that is already visible.
     */
    protected Dialog createProgressDialog(Activity activity) {
        Dialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new Dialog(activity, R.style.progress_dialog);

            View roorView = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
            ((TextView) roorView.findViewById(R.id.message)).setText(getProgressDialogMessage());

            dialog.setContentView(roorView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(isCancelableForDialog());
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            try {
                dialog.show();
            } catch (Exception e) {
                LogUtil.logDebug(TAG, e.toString());
            }
        }
        return dialog;
    }

    /**
     * Normalizes the report before it is logged and sent. A failure without an HTTP status gets a
     * negative code chosen in this order: no network -2, socket or connect timeout -3,
     * HttpHostConnectException -4, unknown host -5, otherwise -1. For example, network up, a
     * SocketTimeoutException and status 0 give errorCode "-3" and httpStatusCode -3.
     */
    private static void sendHttpReportData(boolean success, ReportData data) {
        if (data == null) {
            return;
        }
        if (!success) {
            int httpCode = data.httpStatusCode;
            if (httpCode <= 0) {
                // 无http状态码时，用负数错误码标记失败原因
                int errCode;
                if (!DeviceNetwork.isNetworkAvailable(AppContext.getContext())) {
                    errCode = -2;
                } else if (data.throwable instanceof SocketTimeoutException
                    || data.throwable instanceof ConnectTimeoutException) {
                    errCode = -3;
                } else if (data.throwable instanceof HttpHostConnectException) {
                    errCode = -4;
                } else if (data.throwable instanceof UnknownHostException) {
                    errCode = -5;
                } else {
                    errCode = -1;
                }
                data.errorCode = String.valueOf(errCode);
                data.errorMsg = ReportData.getErrorMsgFromCode(errCode);
                data.httpStatusCode = errCode;
            } else {
                // A failure with a status other than 200 gets errorCode "-1"; a failure that still
                // had status 200 keeps whatever errorCode is already set.
                if (httpCode != HttpURLConnection.HTTP_OK) {
                    data.errorCode = String.valueOf(-1);
                    data.errorMsg = ReportData.getErrorMsgFromCode(-1);
                }
                data.httpStatusCode = httpCode;
            }
        } else {
            // A success with an empty errorCode is reported as "0".
            if (TextUtils.isEmpty(data.errorCode)) {
                data.errorCode = "0";
            }
        }
        LogUtil.logInfo(TAG, "send http report data-->" + data);

        // The succeed flag is set only for the debug log. ReportManager receives every non-null
        // report whether or not logging is on.
        if (LogUtil.isEnabled()) {
            data.succeed = success;
            writeLog(data);
        }

        ReportManager.getInstance().report(data);
    }

    /**
     * Writes one multi-line record, with lines ending in CRLF, to logcat under the tag hcbLog and
     * to FileLogger. Successes get the response and failures get the throwable; FileLogger errors
     * are only printed.
     */
    private static void writeLog(ReportData data) {
        StringBuilder builder = new StringBuilder();

        // The Url line joins data.fr and data.api without a separator.
        builder.append("Package > ").append(AppContext.getContext().getPackageName())
            .append("\r\n")
            .append("Time > ")
            .append(DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS")).append("\r\n")
            .append("Url > ").append(data.fr).append(data.api).append("\r\n")
            .append("HttpCode > ").append(data.httpStatusCode).append("\r\n")
            .append("Succeed ? > ").append(String.valueOf(data.succeed)).append("\r\n")
            .append("Param > ").append(data.param).append("\r\n");

        if (data.succeed) {
            builder.append("Response > ").append(data.response).append("\r\n");
        } else {
            builder.append("Failed due to > ").append(data.throwable).append("\r\n");
        }

        String logMessage = builder.toString();
        LogUtil.logWarn("hcbLog", logMessage);

        try {
            FileLogger.getInstance().log(TAG, logMessage, data.throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts JsonParser to ResultParser for one fixed Type.
     */
    private static class TypeResultParser<T> implements ResultParser<T> {
        private final Type resultType;

        private TypeResultParser(Type resultType) {
            this.resultType = resultType;
        }

        @Override
        public T parse(String content) throws JSONException {
            return JsonParser.getInstance().parse(content, resultType);
        }
    }

    /**
     * Non-static, so each instance belongs to its task. getDebugInfo hands out this live object,
     * which later responses keep overwriting.
     */
    public class DebugInfo {
        public int statusCode;
        public String response;
        public Throwable throwable;
    }

}
