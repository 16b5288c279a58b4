/*
 * Runs one HTTP request for a task and turns the reply into typed content, then reports the
 * exchange. syncExecute clears its per-call fields, adds common device and session parameters,
 * wraps them in a ParamsDecorator built with the host type's EncryptCodec and merges the
 * subclass's extra headers, then hands URL, headers and a byte body to the HTTP client along with
 * a response handler. Each handler override Base64-encodes the raw body, decodes it through
 * ResultBuilder with the host's DecryptCodec, maps the outcome to a TaskResult for
 * onHandleSyncResult, then fills mHttpReportData and passes it to ReportManager. mContent, mResult
 * and mParamsDecorator live on the instance, so overlapping calls on one task share them.
 */
package com.solnorix.httptask.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.solnorix.encrypt.DecryptCodec;
import com.solnorix.encrypt.EncryptCodec;
import com.solnorix.httptask.crypto.EncryptorProvider;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.remotereporter.ReportData;
import com.solnorix.remotereporter.ReportManager;
import com.solnorix.securityhttp.auth.AuthSessionProvider;
import com.solnorix.securityhttp.bean.ErrorInfo;
import com.solnorix.securityhttp.bean.WLQQTaskResult;
import com.solnorix.securityhttp.ParamsDecorator;
import com.solnorix.securityhttp.ResultBuilder;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.utils.FileLogger;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.UserLocationStore;
import com.solnorix.utils.network.DeviceNetwork;
import com.solnorix.utils.date.DateFormatter;
import com.solnorix.utils.text.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public abstract class SyncBaseTask<T> extends BaseWLQQTask<T> {
	private static final String TAG = "SyncBaseTask";

	private static final int SYNC_HTTP_CONNECT_TIMEOUT = 30 * 1000;
	private static final int SYNC_HTTP_RESPONSE_TIMEOUT = 30 * 1000;

	/**
	 * Shared by every task; it reads SessionStore on each call, so it always reflects the current
	 * session, answering -1 and an empty token when the session is invalid.
	 */
	private static final AuthSessionProvider AUTH_SESSION_PROVIDER = new AuthSessionProvider() {
		@Override
		public long getSessionId() {
			return !isSessionInvalid() ? SessionStore.getInstance().getSession().getId() : -1;
		}

		@Override
		public String getToken() {
			return !isSessionInvalid() ? SessionStore.getInstance().getSession().getToken() : "";
		}

		// A session counts as invalid when it is null, its id is 0 or below, or its token is
		// empty; for example id 0 with a non-empty token is invalid.
		public boolean isSessionInvalid() {
			Session session = SessionStore.getInstance().getSession();
			return session == null
					|| session.getId() <= 0
					|| TextUtils.isEmpty(session.getToken());
		}
	};

	/**
	 * Last TaskResult handed to onHandleSyncResult; cleared at the start of syncExecute and read
	 * back through getSyncResult.
	 */
	private TaskResult<T> mResult;

	/**
	 * Only the success override assigns this, from onHandleSyncResult's return value.
	 */
	private T mContent = null;

	private ParamsDecorator mParamsDecorator;

	public SyncBaseTask(Activity activity) {
		super(activity);
	}

	public SyncBaseTask() {
		super();
	}

    /**
     * Stores the result, then routes it to onSucceed or onError. Content comes back only for OK
     * when onSucceed does not throw; a throw from onSucceed is logged and yields null without
     * onError. A null argument makes getStatus throw, which the outer catch turns into
     * onError(UNKNOWN_ERROR), with mResult left null.
     */
    private T onHandleSyncResult(TaskResult<T> taskResult) {
		try {
			mResult = taskResult;
			TaskResult.Status status = taskResult.getStatus();
			// ERROR reports through the ErrorCode overload of onError; every other non-OK status
			// reports through the Status overload.
			switch (taskResult.getStatus()) {
                case OK:
                    try {
						//noinspection unchecked
						onSucceed(taskResult.getContent());
						return taskResult.getContent();
					} catch (Throwable t) {
						LogUtil.logDebug(TAG, "onHandleTaskResult success but catch throwable: " + t);
						t.printStackTrace();
					}
					break;
                case ERROR:
                    onError(taskResult.getErrorCode());
                    break;
                default:
                    onError(status);
                    break;
            }
		} catch(Throwable t) {
			LogUtil.logDebug(TAG, "onHandleTaskResult invocation failed due to: " + t);
			onError(TaskResult.Status.UNKNOWN_ERROR);
		}
		return null;
	}

	/**
	 * A null ErrorInfo gives UNKNOWN. Before choosing, the code and message are written into
	 * ErrorCode.UNKNOWN_ERROR, so a server code of "-1" returns UNKNOWN_ERROR carrying that
	 * response's message; any other code goes through ErrorCode.fromCode.
	 */
	private ErrorCode convertErrorCode(ErrorInfo errorInfo) {
		if (errorInfo == null) {
			return ErrorCode.UNKNOWN;
		}

		String errorCode = errorInfo.code;
		String errorMsg = errorInfo.message;
		ErrorCode.UNKNOWN_ERROR.setCode(errorCode);
		ErrorCode.UNKNOWN_ERROR.setMessage(errorMsg);

		return "-1".equals(errorCode) ? ErrorCode.UNKNOWN_ERROR : ErrorCode.fromCode(errorCode, errorInfo.message);
	}

	/**
	 * Maps each WLQQTaskResult status to the same-named TaskResult status; null and unmatched
	 * values become UNKNOWN_ERROR.
	 */
	private TaskResult.Status convertStatus(WLQQTaskResult.Status status) {
		if (status == null) {
			return TaskResult.Status.UNKNOWN_ERROR;
		}

		switch (status) {
			case INTERNAL_ERROR:
				return TaskResult.Status.INTERNAL_ERROR;
			case ERROR:
				return TaskResult.Status.ERROR;
			case IO_ERROR:
				return TaskResult.Status.IO_ERROR;
			case JSON_ERROR:
				return TaskResult.Status.JSON_ERROR;
			case OK:
				return TaskResult.Status.OK;
			case DNS_ERROR:
				return TaskResult.Status.DNS_ERROR;
			case TIMEOUT_ERROR:
				return TaskResult.Status.TIMEOUT_ERROR;
			case UNKNOWN_ERROR:
			default:
				return TaskResult.Status.UNKNOWN_ERROR;
		}
	}

	/**
	 * Returns null rather than an empty array when there are no headers; otherwise the array
	 * follows the map's iteration order.
	 */
	private Header[] getHeaders(Map<String, String> headersMap) {
        if (headersMap == null || headersMap.isEmpty()) {
            return null;
        }
        List<Header> headersList = new ArrayList<Header>(headersMap.size());
        for (Map.Entry<String, String> headerEntry : headersMap.entrySet()) {
            headersList.add(new BasicHeader(headerEntry.getKey(), headerEntry.getValue()));
        }
        return headersList.toArray(new Header[headersList.size()]);
    }

	/**
	 * Meaningful only after syncExecute; before that, or when no handler ran, it is null.
	 */
	public TaskResult<T> getSyncResult() {
		return mResult;
	}

	public T syncExecute(HashMap<String, Object> params) {
		// Clearing these first keeps a previous call's content or result from being returned by
		// this one.
		mContent = null;
		mParamsDecorator = null;
		mResult = null;

		EncryptCodec encryptor = EncryptorProvider.getEncryptor(getHostType());
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		// The caller's map itself gains the common keys, so a map reused across calls carries them
		// over.
		appendCommonRequestParams(params);
		mParamsDecorator = new ParamsDecorator(this, params, encryptor) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> appendHeaderParams = SyncBaseTask.this.headers();
				Map<String, String> headers = super.getHeaders();
				// putAll lets a subclass header replace a decorator header of the same name; when
				// the decorator returns null, the subclass map itself is returned.
				if (appendHeaderParams != null && !appendHeaderParams.isEmpty()) {
					if (headers != null) {
						headers.putAll(appendHeaderParams);
					} else {
						headers = appendHeaderParams;
					}
				}
				return headers;
			}
		};
		mParamsDecorator.setAuthSessionProvider(AUTH_SESSION_PROVIDER);
        com.loopj.android.http.s client = new com.loopj.android.http.s();
		client.b(SYNC_HTTP_CONNECT_TIMEOUT);
		client.c(SYNC_HTTP_RESPONSE_TIMEOUT);

		String url = mParamsDecorator.getUrl();
		// Set before the request so writeLog's Url line can join fr and api even when the request
		// fails.
		mHttpReportData.api = getRemoteServiceAPIUrl();
		mHttpReportData.fr = getForwardRouteHost();

		String encoding = this.getEncoding();
        // Falls back to UTF-8 when the named charset is not available on the device.
        if (!Charset.isSupported(encoding)) {
            encoding = "UTF-8";
        }

		Map<String, Object> fieldParams = mParamsDecorator.getFieldParams();
		// The "content" field parameter becomes the request body; when it is absent no entity is
		// sent.
		Object contentTmp = params == null ? null : fieldParams.get("content");

		// A byte array is used as is; any other object is sent as its toString() bytes in the
		// platform default charset.
		byte[] contentBytes = contentTmp instanceof byte[] ? (byte[]) contentTmp : (contentTmp == null ? null : contentTmp.toString().getBytes());
		ByteArrayEntity entity = null;
		if(contentBytes != null){
			entity = new ByteArrayEntity(contentBytes);
			entity.setContentType("application/octet-stream");
		}
		client.a(null, url, getHeaders(mParamsDecorator.getHeaders()),
				entity, encoding,
                new com.loopj.android.http.c() {
                    @Override
                    public void a(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decrypt response
                        DecryptCodec decryptor = EncryptorProvider.getDecryptor(getHostType());

						// ResultBuilder.build takes text, so the raw bytes are Base64-encoded
						// first; a null body passes null.
						String cipherText = null;
						if (responseBody != null) {
							cipherText = Base64.encodeToString(responseBody, Base64.DEFAULT);
						}

                        WLQQTaskResult result = new ResultBuilder(SyncBaseTask.this, decryptor)
								.build(statusCode, cipherText);

						TaskResult.Status status = convertStatus(result.status);
						TaskResult<T> taskResult = new TaskResult(status, result.content);
						// An error code is attached only for non-OK results, so an OK result
						// carries a null error code.
						if (result.status != WLQQTaskResult.Status.OK) {
							taskResult.setErrorCode(convertErrorCode(result.errorInfo));
						}

                        // This is what syncExecute returns when it reads mContent after the client
                        // call.
                        mContent = onHandleSyncResult(taskResult);
						// send http report data
						mHttpReportData.httpStatusCode = statusCode;
						if (mParamsDecorator != null) {
							mHttpReportData.url = mParamsDecorator.getUrl();
							mHttpReportData.param = mParamsDecorator.getReportParams();
							mHttpReportData.uuid = mParamsDecorator.getUuid();
						}
						// errorMsg and errorCode are lifted from the response JSON; a null or
						// non-JSON response throws here and leaves those fields as they were.
						if (result != null && result instanceof WLQQTaskResult) {
							String response = result.response;
							mHttpReportData.response = response;
							try {
								JSONObject res = new JSONObject(response);
								mHttpReportData.errorMsg = res.optString("errorMsg");
								mHttpReportData.errorCode = res.optString("errorCode");
							} catch (Exception ignore) {

							}
						}

						//for debug
						if (LogUtil.isEnabled()) {
							LogUtil.logInfo("SyncBaseTask", "send http report data-->" + mHttpReportData);
							// succeed is set before writeLog because writeLog chooses between the
							// Response and Failed lines from it; writeLog may also shorten
							// response to 1000 characters, and that shortened value is what gets
							// reported.
							mHttpReportData.succeed = true;
							writeLog(mHttpReportData);
						}

						// Set again outside the debug branch so the report is marked successful
						// whether or not logging is on.
						mHttpReportData.succeed = true;

						// Index 0 is latitude and 1 is longitude; any exception from the location
						// lookup or the report is printed and swallowed so it cannot escape the
						// handler.
						try {
							double[] userLocation = UserLocationStore.loadUserLocation();
							mHttpReportData.lat = userLocation[0];
							mHttpReportData.lng = userLocation[1];

							ReportManager.getInstance().report(mHttpReportData);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }

                    // Failure path: the body is decoded the same way, but the error code is always
                    // converted and attached, whatever the status.
                    @Override
                    public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Decrypt response
                        DecryptCodec decryptor = EncryptorProvider.getDecryptor(getHostType());
						String cipherText = null;
						if (responseBody != null) {
							cipherText = Base64.encodeToString(responseBody, Base64.DEFAULT);
						}

                        WLQQTaskResult result = new ResultBuilder(SyncBaseTask.this, decryptor)
								.build(statusCode, cipherText);
						// onHandleSyncResult(null) ends in onError(UNKNOWN_ERROR) through its
						// outer catch.
						if (result != null) {
							ErrorCode errorCode = convertErrorCode(result.errorInfo);
							TaskResult.Status status = convertStatus(result.status);
							TaskResult taskResult = new TaskResult(status, errorCode);
							taskResult.setContent(result.content);
							// The return value is dropped, so a failed request leaves mContent null.
							onHandleSyncResult(taskResult);
						} else {
							onHandleSyncResult(null);
						}

						// send http report data
						mHttpReportData.httpStatusCode = statusCode;
						// The throwable is what writeLog prints on its Failed line.
						mHttpReportData.throwable = error;
						if (mParamsDecorator != null) {
							mHttpReportData.url = mParamsDecorator.getUrl();
							// Request parameters go into the report only for status 300 or above;
							// for example 404 includes them while 0 does not.
							if (statusCode >= 300) {
								mHttpReportData.param = mParamsDecorator.getReportParams();
							}
							mHttpReportData.uuid = mParamsDecorator.getUuid();
							//for debug
							if (LogUtil.isEnabled()) {
								LogUtil.logInfo("SyncBaseTask", "send http report data-->" + mHttpReportData);
								// Debug logging in this branch needs a decorator, unlike the
								// success path.
								mHttpReportData.succeed = false;
								writeLog(mHttpReportData);
							}
						}
						// Marks the report as failed even when the decorator is null and the debug
						// branch was skipped.
						mHttpReportData.succeed = false;
						try {
							double[] userLocation = UserLocationStore.loadUserLocation();
							mHttpReportData.lat = userLocation[0];
							mHttpReportData.lng = userLocation[1];

							ReportManager.getInstance().report(mHttpReportData);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                });
		return mContent;
	}

	/**
	 * Builds a full text with the request parameters and a short one with an empty Param line;
	 * both are logged at warn level and only the full one is written through FileLogger. A
	 * response over 1000 characters is cut in place, so a 1500-character response becomes its
	 * first 1000 characters plus "......" on the ReportData itself.
	 */
	private static void writeLog(ReportData reportData){
		StringBuilder log = new StringBuilder("Package > ");
		log.append(AppContext.getContext().getPackageName()).append("\r\n");
		log.append("Time > ").append(DateFormatter.format(System.currentTimeMillis(), "HH:mm:ss")).append("\r\n");
		log.append("Url > ").append(reportData.fr).append(reportData.api).append("\r\n");
		log.append("HttpCode > ").append(reportData.httpStatusCode).append("\r\n");

		log.append("Succeed ? > ").append(String.valueOf(reportData.succeed)).append("\r\n");

		// Copied before the Param line so the short version shares the header lines but never
		// includes parameters.
		StringBuilder log_simple = new StringBuilder(log.toString());

		log.append("Param > ").append(reportData.param).append("\r\n");
		log_simple.append("Param > ").append("\r\n");
		if(reportData.succeed){
			String response = reportData.response;
			if(StringUtils.notBlank(response) && response.length() > 1000){
				reportData.response = response.substring(0, 1000) + "......";
			}
			log.append("Response > ").append(reportData.response).append("\r\n");
			log_simple.append("Response > ").append(reportData.response).append("\r\n");
		}else{
			log.append("Failed due to > ").append(reportData.throwable).append("\r\n");
			log_simple.append("Failed due to > ").append(reportData.throwable).append("\r\n");
		}
		String logStr = log.toString();
		LogUtil.logWarn("hcbLog", logStr);
		LogUtil.logWarn("hcbLog", log_simple.toString());
		try {
			FileLogger.getInstance().log("SyncBaseTask", logStr, reportData.throwable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds twelve common keys, overwriting caller values with the same names; _sid_ is -1 without
	 * a valid session. Exceptions are swallowed, so a failure stops the additions midway and keeps
	 * the keys already put. A null argument only creates a local map the caller never sees.
	 */
	private void appendCommonRequestParams(Map<String, Object> reqParams) {
		try {
			if (reqParams == null) {
				reqParams = new HashMap<String, Object>();
			}

			// Loaded before any put, so a failure here adds no keys at all.
			double[] userLocation = UserLocationStore.loadUserLocation();

			reqParams.put("_sid_", AUTH_SESSION_PROVIDER.getSessionId());
			reqParams.put("_t_", System.currentTimeMillis());
			reqParams.put("_lat_", userLocation[0]);
			reqParams.put("_lng_", userLocation[1]);
			reqParams.put("_dfp_", DeviceIdHelper.getDeviceId());
			reqParams.put("_ov_", android.os.Build.VERSION.RELEASE);
			reqParams.put("_m_", android.os.Build.MODEL);
			reqParams.put("_no_", DeviceNetwork.getOperatorName(AppContext.getContext()));
			reqParams.put("_nw_", DeviceNetwork.getNetworkType(AppContext.getContext()));
			reqParams.put("_pn_", AppContext.getContext().getPackageName());
			reqParams.put("_vn_", AppVersion.getVersionName(AppContext.getContext()));
			reqParams.put("_ch_", ChannelUtils.getChannel());
		} catch (Exception e) {
		}
	}

	/**
	 * Fixed to UTF-8, so the charset fallback in syncExecute only matters if the platform lacks
	 * it.
	 */
	private String getEncoding() {
		return "UTF-8";
	}
}
