/*
 * Wraps one HTTP call on a client shared by all requests. execute() reads the stored
 * RequestConfig, builds the headers and picks GET, form POST or raw-bytes POST, then makes the
 * client call on the thread ThreadUtils treats as main. Client callbacks arrive in
 * TextResponseHandler or BinaryResponseHandler, which untrack the request and queue a Task on the
 * request TaskQueue. That task turns the body into a result with the request's ResponseOption, or
 * the global one from HttpConfigManager when none is set, and posts dispatch to the main thread.
 * Dispatch calls onResultDelivered, then onTaskSuccess or onTaskFailure, which notify the
 * request's own listener or else the global one. A static RequestTracker keeps each request's last
 * handle for cancel() and cancelAll().
 */
package com.solnorix.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.c;
import com.solnorix.task.TaskManager;
import com.solnorix.task.TaskQueue;
import com.solnorix.task.base.Task;
import com.solnorix.http.request.RequestConfig;
import com.solnorix.http.bean.RequestMethod;
import com.solnorix.http.listener.TaskListener;
import com.solnorix.http.processor.FailureProcessor;
import com.solnorix.http.processor.SuccessProcessor;
import com.solnorix.http.params.ParamsConverter;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * 封装httpclient请求基本逻辑
 * 1.使用AsyncHttpClient的请求处理
 * 2.支持get和post请求
 * 2.支持封装在TaskQueue中调度
 * 3.支持请求取消, 取消受控于 取消接口
 *
 * @param <T> 结果类型
 */
public abstract class BaseHttpRequest<T> {
	private static final String TAG = BaseHttpRequest.class.getSimpleName();

	/**
	 * Passed to the client only while shouldUseContext() returns true; otherwise every client call
	 * receives null instead.
	 */
	protected Context context = null;

	private TaskListener<T> listener;

	/**
	 * Taken from TaskManager at construction; each response is processed as a Task on this queue,
	 * and that task calls finish on itself once handling returns.
	 */
	private final TaskQueue taskQueue;

	/**
	 * A single client for every instance of every subclass, so settings applied through
	 * HttpConfigManager reach all requests, including ones already constructed.
	 */
	private static final AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

	/**
	 * Shared by all instances; it holds at most one handle per request, the one from the latest
	 * execute().
	 */
	private static final RequestTracker requestTracker = new RequestTracker();

	protected RequestConfig request;

	/**
	 * handleSuccessResponse and handleFailureResponse read this through getResponseOption() when
	 * the response arrives, so an option set after execute() still applies to that call.
	 */
	protected ResponseOption<T> responseOption;

	public BaseHttpRequest() {
		this(null);
	}

	public BaseHttpRequest(Context context) {
		this.context = context;
		this.taskQueue = TaskManager.getRequestQueue();
	}

	/**
	 * 设置是否使用context，若有被context包含的对象泄露则返回false
	 *
	 * @return 返回是否使用context
	 */
	protected boolean shouldUseContext() {
		return true;
	}

	/**
	 * 可被复写 默认请求方式为post
	 */
	protected RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	/**
	 * 可被复写 默认字符集UTF-8
	 */
	protected String getCharset() {
		return "UTF-8";
	}

	/**
	 * Package access lets HttpConfigManager configure this same static client.
	 */
	static AsyncHttpClient getAsyncClient() {
		return asyncHttpClient;
	}

	public void setListener(TaskListener<T> listener) {
		this.listener = listener;
	}

	public ResponseOption<T> getResponseOption() {
		return responseOption;
	}

	public void setRequest(RequestConfig request) {
		this.request = request;
	}

	public RequestConfig getRequest() {
		return request;
	}

	public void setResponseOption(ResponseOption<T> responseOption) {
		this.responseOption = responseOption;
	}

	/**
	 * Uses the stored request and option fields; calling it again starts another call whose handle
	 * replaces the earlier one in the tracker.
	 */
	public BaseHttpRequest execute() {
		sendRequest(request, responseOption);
		return this;
	}

	protected void sendRequest(RequestConfig config, ResponseOption<T> responseOption) {
		// A null config yields a null URL, null headers and null params, and the call is still
		// attempted with them.
		final String url = config == null ? null : config.getUrl();
		final String charset = getCharset();

		LogUtil.logInfo(TAG, "request url-->" + url);

		final RequestMethod method = getRequestMethod();

		// 不支持的字符集回退为UTF-8
		final String validCharset;
		// A name the runtime doesn't support falls back to UTF-8, but a null or malformed name
		// makes isSupported throw instead of falling back.
		if (!Charset.isSupported(charset)) {
			validCharset = "UTF-8";
		} else {
			validCharset = charset;
		}

		// header
		final Map<String, String> headerParams = ((config == null ? null : config.getHeaders()));
		// Headers are built once and reused by whichever request path runs below, including a call
		// posted to the main thread later.
		final Header[] headers = buildHeaders(headerParams);

		// submit host tracker
		submitHostTracker(url, headerParams);

		// Methods other than POST and GET send nothing and fire no callback, so listeners never
		// hear about such a request.
		if (method == RequestMethod.POST) {
			// body params
			final Map<String, Object> bodyParams = (config == null ? null : config.getParams());
			// The flag is removed from the config's own map, so the converters below never see it;
			// only a Boolean true selects the bytes path, and a String "true" still goes out as a
			// form post.
			Object byteData = bodyParams == null ? null : bodyParams.remove("is_bytes_data");
			boolean isBytesData = byteData instanceof Boolean && (Boolean) byteData;
			if (isBytesData) {
				executeBytesPost(url, headers, bodyParams, validCharset);
			} else {
				executeFormPost(url, headers, bodyParams, validCharset);
			}
		} else if (method == RequestMethod.GET) {
			// The client call always starts on the main thread: it runs at once when already
			// there, otherwise it is posted and runs later.
			if (ThreadUtils.isMainThread()) {
				executeGetRequest(url, headers, validCharset);
			} else {
				ThreadUtils.postToMainThread(new Runnable() {
					@Override
					public void run() {
						executeGetRequest(url, headers, validCharset);
					}
				});
			}
		}
	}

	private void executeBytesPost(final String url, final Header[] headers, Map<String, Object> params, final String
			charset) {

		// A byte[] under "content" is sent unchanged; any other object is turned into bytes with
		// toString() and the platform default charset, not the request charset, and a missing
		// value gives a null entity.
		Object contentObj = params == null ? null : params.get("content");
		byte[] content;
		if (contentObj instanceof byte[]) {
			content = (byte[]) contentObj;
		} else {
			content = contentObj == null ? null : contentObj.toString().getBytes();
		}

		final ByteArrayEntity bEntity = content == null ? null : new ByteArrayEntity(content);
		if (bEntity != null) {
			bEntity.setContentType("application/octet-stream");
		}

		if (ThreadUtils.isMainThread()) {
			executeEntityRequest(url, headers, bEntity, charset);
		} else {
			ThreadUtils.postToMainThread(new Runnable() {
				@Override
				public void run() {
					executeEntityRequest(url, headers, bEntity, charset);
				}
			});
		}

	}

	private void executeFormPost(final String url, final Header[] headers, Map<String, Object> params, final String
			charset) {
		// Conversion runs on the calling thread; only the client call itself moves to the main
		// thread.
		final RequestParams requestParams = ParamsConverter.convert(params);
		if (ThreadUtils.isMainThread()) {
			executePostRequest(url, requestParams, headers, charset);
		} else {
			ThreadUtils.postToMainThread(new Runnable() {
				@Override
				public void run() {
					executePostRequest(url, requestParams, headers, charset);
				}
			});
		}
	}

	private Header[] buildHeaders(final Map<String, String> headerParams) {
		final Header[] headers;
		// A null or empty map gives null rather than an empty array; otherwise there is one header
		// per entry, in the map's iteration order.
		if (headerParams != null && !headerParams.isEmpty()) {
			List<Header> headerList = new ArrayList<Header>(headerParams.size());
			for (Map.Entry<String, String> entry : headerParams.entrySet()) {
				BasicHeader basicHeader = new BasicHeader(entry.getKey(), entry.getValue());
				headerList.add(basicHeader);
			}
			headers = headerList.toArray(new Header[headerList.size()]);
		} else {
			headers = null;
		}
		return headers;
	}

	private void executePostRequest(String url, RequestParams params, Header[] headers, String charset) {
		try {
			// Wrapped so that a failing toString() while logging can't stop the request from being
			// sent.
			LogUtil.logInfo(TAG, String.format("executePostRequest-->url:%s \n params:%s", url, params));
		} catch (Exception ignored) {
		}

		final RequestHandle handle = asyncHttpClient.a(
				shouldUseContext() ? context : null,
				url,
				headers,
				params,
				null,
				new TextResponseHandler(charset));
		// Tracked only after the client returns a handle, so cancel() called before this point
		// finds nothing; every completion and cancel callback removes the entry again.
		requestTracker.track(this, handle);
	}

	private void executeEntityRequest(final String url, final Header[] headers, final HttpEntity entity, final String
			charset) {
		// Binary calls go to BinaryResponseHandler, which turns the byte body into a Base64 string
		// before the shared processing path.
		final RequestHandle handle = asyncHttpClient.a(shouldUseContext() ? context : null, url, headers, entity,
				"application/octet-stream", new BinaryResponseHandler());
		requestTracker.track(this, handle);
	}

	private void executeGetRequest(String url, Header[] headers, String charset) {
		LogUtil.logInfo(TAG, String.format("executeGetRequest-->url:%s", url));
		final RequestHandle handle = asyncHttpClient.a(
				shouldUseContext() ? context : null,
				url,
				headers,
				null,
				new TextResponseHandler(charset));
		requestTracker.track(this, handle);
	}

	/**
	 * 可复写 向listener通知onTaskStart,在开始请求时回调
	 */
	protected void onTaskStart() {
		LogUtil.logInfo(TAG, "onTaskStart");
		// A request's own listener takes precedence and its exceptions propagate to the caller;
		// the global listener is used only when none is set, and its exceptions are caught and
		// printed. The other notify methods below follow the same rule.
		if (listener != null) {
			listener.onTaskStart(this);
		} else {
			TaskListener globalListener = HttpConfigManager.getInstance().getListener();
			if (globalListener != null) {
				try {
					globalListener.onTaskStart(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 可复写 向listener通知onTaskCancelled
	 */
	protected void onTaskCancelled() {
		LogUtil.logInfo(TAG, "onTaskCancelled");
		if (listener != null) {
			listener.onTaskCancelled(this);
		} else {
			TaskListener globalListener = HttpConfigManager.getInstance().getListener();
			if (globalListener != null) {
				try {
					globalListener.onTaskCancelled(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 可复写 向listener通知onProgress
	 */
	protected void onProgress(long cur, long total) {
		if (listener != null) {
			// cur and total are boxed into a two-element Object array of Longs, current count
			// first.
			listener.onTaskProgress(this, new Object[]{cur, total});
		} else {
			TaskListener globalListener = HttpConfigManager.getInstance().getListener();
			if (globalListener != null) {
				try {
					globalListener.onTaskProgress(this, new Object[]{cur, total});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 可复写 向listener通知onFailure, 此回调将确保在ui线程
	 */
	public void onTaskFailure(int statusCode, T result, Throwable error) {
		try {
			LogUtil.logInfo(TAG, String.format("onTaskFailure--> statusCode:%s || result:%s || throwable:%s",
					statusCode, result == null ? "" : result.toString(), error == null ? "" : error.getMessage()));
		} catch (Exception ignored) {
		}

		if (listener != null) {
			listener.onTaskFailure(this, statusCode, result, error);
		} else {
			TaskListener globalListener = HttpConfigManager.getInstance().getListener();
			if (globalListener != null) {
				try {
					globalListener.onTaskFailure(this, statusCode, result, error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 可复写 向listener通知onSuccess 已确保Result类型正确, 此回调将确保在ui线程
	 */
	public void onTaskSuccess(int statusCode, T result) {
		try {
			LogUtil.logInfo(TAG, String.format("onTaskSuccess --> statusCode:%s || result:%s", statusCode, result ==
					null ? "" : result.toString()));
		} catch (Exception ignored) {
		}

		if (listener != null) {
			listener.onTaskSuccess(this, statusCode, result);
		} else {
			TaskListener globalListener = HttpConfigManager.getInstance().getListener();
			if (globalListener != null) {
				try {
					globalListener.onTaskSuccess(this, statusCode, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 请求成功回调
	 *
	 * @param statusCode HTTP response statusCode
	 * @param response   the response body, if any
	 */
	protected void onDispatchRequestSuccess(int statusCode, Object response) {
		try {
			LogUtil.logInfo(TAG, String.format("onDispatchRequestSuccess--> statusCode:%s || result:%s", statusCode,
					response == null ? "" : response.toString()));
		} catch (Exception ignored) {
		}
		// onResultDelivered runs before the success or failure callback for every dispatched
		// result.
		notifyResult(statusCode, response, null);
		// The cast is unchecked and erased, so it never fails here; a wrong result type shows up
		// inside onTaskSuccess, where the exception is caught and becomes onTaskFailure with a
		// null result.
		@SuppressWarnings("unchecked") T responseData = (T) response;
		try {
			onTaskSuccess(statusCode, responseData);
		} catch (Exception e) {
			e.printStackTrace();
			onTaskFailure(statusCode, null, e);
		}
	}

	/**
	 * 请求失败回调
	 *
	 * @param throwable 错误信息
	 * @param errString 错误信息详情
	 */
	protected void onDispatchRequestFailure(int statusCode, Object errString, Throwable throwable) {

		try {
			LogUtil.logInfo(TAG, String.format("onDispatchRequestFailure--> statusCode:%s || result:%s || throwable:%s",
					statusCode,
					errString == null ? "" : errString.toString(),
					throwable == null ? "" : throwable.getMessage()));
		} catch (Exception ignored) {
		}

		notifyResult(statusCode, errString, throwable);
		@SuppressWarnings("unchecked") T errResponse = (T) errString;
		try {
			// If the failure callback throws, it is called a second time with a null result; an
			// exception from that second call is not caught here.
			onTaskFailure(statusCode, errResponse, throwable);
		} catch (Exception e) {
			e.printStackTrace();
			onTaskFailure(statusCode, null, throwable);
		}
	}

	/**
	 * succ or fail
	 */
	protected final void notifyResult(int statusCode, Object response, Throwable throwable) {
		try {
			// If onResultDelivered throws, it is called once more with a null response and the
			// same throwable.
			@SuppressWarnings("unchecked") T result = (T) response;
			onResultDelivered(statusCode, result, throwable);
		} catch (Exception e) {
			e.printStackTrace();
			onResultDelivered(statusCode, null, throwable);
		}
	}

	/**
	 * Empty hook for subclasses, called for both outcomes on the main thread before the listener
	 * callbacks.
	 */
	public void onResultDelivered(int statusCode, T response, Throwable throwable) {
	}

	/**
	 * 处理成功响应
	 */
	protected void handleSuccessResponse(final int statusCode, final Header[] headers, final String responseBody) {

		// Lookup order: a non-null per-request option wins even when its success processor is
		// null, in which case the raw body is dispatched without trying the global option; the
		// global option is consulted only when the per-request option is null. Processing runs on
		// the task queue, and only dispatch is posted to the main thread.
		ResponseOption<T> _responseOption = getResponseOption();
		if (_responseOption != null) {
			LogUtil.logInfo(TAG, "onHandleResponseSuccessRequest response result use set response option");

			final SuccessProcessor<T> successProcessor = _responseOption.getSuccessProcessor();
			if (successProcessor != null) {
				// An exception thrown by the processor isn't caught here, so it leaves this method
				// and no dispatch is posted for this response.
				final T result = successProcessor.process(statusCode, responseBody);
				LogUtil.logInfo(TAG, "onHandleResponseSuccessRequest process result --> " + result);

				ThreadUtils.postToMainThread(new Runnable() {
					@Override
					public void run() {
						onDispatchRequestSuccess(statusCode, result);
					}
				});
			} else {
				LogUtil.logInfo(TAG, "onHandleResponseSuccessRequest processor is null ||result --> " + responseBody);

				ThreadUtils.postToMainThread(new Runnable() {
					@Override
					public void run() {
						onDispatchRequestSuccess(statusCode, responseBody);
					}
				});
			}
		} else {
			ResponseOption globalResponseOption = HttpConfigManager.getInstance().getResponseOption();
			if (globalResponseOption != null) {
				LogUtil.logInfo(TAG, "onHandleResponseSuccessRequest response result use def response option");

				SuccessProcessor globalSuccesssProcessor = globalResponseOption.getSuccessProcessor();
				if (globalSuccesssProcessor != null) {
					final Object result = globalSuccesssProcessor.process(statusCode, responseBody);
					LogUtil.logInfo(TAG, "onHandleResponseSuccessRequest def response option process ||result --> " +
							result);

					ThreadUtils.postToMainThread(new Runnable() {
						@Override
						public void run() {
							onDispatchRequestSuccess(statusCode, result);
						}
					});
				} else {
					LogUtil.logInfo(TAG,
							"onHandleResponseSuccessRequest def response option processor is null ||result --> " +
									responseBody);

					ThreadUtils.postToMainThread(new Runnable() {
						@Override
						public void run() {
							onDispatchRequestSuccess(statusCode, responseBody);
						}
					});
				}
			} else {
				LogUtil.logInfo(TAG, "onHandleResponseSuccessRequest def response option is null ||result --> " +
						responseBody);

				ThreadUtils.postToMainThread(new Runnable() {
					@Override
					public void run() {
						onDispatchRequestSuccess(statusCode, responseBody);
					}
				});
			}
		}
	}

	/**
	 * 处理失败响应
	 */
	protected void handleFailureResponse(final int statusCode, final Header[] headers, final String responseBody,
	                                     final Throwable error) {

		// Same lookup order as handleSuccessResponse; the error throwable reaches dispatch
		// unchanged whichever result is chosen.
		ResponseOption<T> _responseOption = getResponseOption();
		if (_responseOption != null) {
			LogUtil.logInfo(TAG, "onHandleResponseFailureRequest response result use set response option");

			final FailureProcessor<T> failureProcessor = _responseOption.getFailureProcessor();
			if (failureProcessor != null) {
				final T result = failureProcessor.process(statusCode, responseBody, error);
				LogUtil.logInfo(TAG, "onHandleResponseFailureRequest process result --> " + result);

				ThreadUtils.postToMainThread(new Runnable() {
					@Override
					public void run() {
						onDispatchRequestFailure(statusCode, result, error);
					}
				});
			} else {
				LogUtil.logInfo(TAG, "onHandleResponseFailureRequest processor is null ||result --> " + responseBody);

				ThreadUtils.postToMainThread(new Runnable() {
					@Override
					public void run() {
						onDispatchRequestFailure(statusCode, responseBody, error);
					}
				});
			}
		} else {
			ResponseOption globalResponseOption = HttpConfigManager.getInstance().getResponseOption();
			if (globalResponseOption != null) {
				LogUtil.logInfo(TAG, "onHandleResponseFailureRequest response result use def response option");

				FailureProcessor globalFailureProcessor = globalResponseOption.getFailureProcessor();
				if (globalFailureProcessor != null) {
					final Object result = globalFailureProcessor.process(statusCode, responseBody, error);
					LogUtil.logInfo(TAG,
							"onHandleResponseFailureRequest def response option process result --> " + result);

					ThreadUtils.postToMainThread(new Runnable() {
						@Override
						public void run() {
							onDispatchRequestFailure(statusCode, result, error);
						}
					});
				} else {
					LogUtil.logInfo(TAG,
							"onHandleResponseFailureRequest def response option processor is null ||result --> " +
									responseBody);

					ThreadUtils.postToMainThread(new Runnable() {
						@Override
						public void run() {
							onDispatchRequestFailure(statusCode, responseBody, error);
						}
					});
				}
			} else {
				LogUtil.logInfo(TAG, "onHandleResponseFailureRequest def response option is null ||result --> " +
						responseBody);

				ThreadUtils.postToMainThread(new Runnable() {
					@Override
					public void run() {
						onDispatchRequestFailure(statusCode, responseBody, error);
					}
				});
			}

		}
	}

	/**
	 * Bridges the client's text callbacks to this request: d() reports the start, f() untracks and
	 * reports cancellation, the two-long a() forwards byte counts, the four-argument a() queues
	 * failure handling and the three-argument a() queues success handling.
	 */
	private class TextResponseHandler extends TextHttpResponseHandler {
		public TextResponseHandler(String encoding) {
			super(encoding);
		}

		@Override
		public void d() {
			super.d();
			onTaskStart();
		}

		@Override
		public void f() {
			super.f();
			// Untracked before onTaskCancelled, so a cancel() made from inside that callback finds
			// no entry.
			requestTracker.untrack(BaseHttpRequest.this);
			onTaskCancelled();
		}

		@Override
		public void a(Throwable e) {
			super.a(e);
		}

		@Override
		public void a(long bytesWritten, long totalSize) {
			super.a(bytesWritten, totalSize);
			onProgress(bytesWritten, totalSize);
		}

		@Override
		public void a(final int statusCode, final Header[] headers, final String
				responseString, final
		Throwable throwable) {

			try {
				LogUtil.logErrorDetail(TAG, String.format("response handler " +
						"onFailure-->" +
						"statusCode %s " +
						"content " +
						"%s", statusCode,
						responseString), throwable);
			} catch (Exception ignored) {
			}

			// Untracked on the callback's thread straight away, while processing waits its turn on
			// the request queue.
			requestTracker.untrack(BaseHttpRequest.this);
			taskQueue.enqueue(new Task() {
				@Override
				public void run() {
					handleFailureResponse(statusCode, headers, responseString, throwable);
					taskQueue.finish(this);
				}
			});
		}

		@Override
		public void a(final int statusCode, final Header[] headers, final String
				responseString) {
			try {
				LogUtil.logInfo(TAG, String.format("response handler " +
						"onSuccess-->" +
						"statusCode %s " +
						"content " +
						"%s", statusCode,
						responseString));
			} catch (Exception ignored) {
			}
			requestTracker.untrack(BaseHttpRequest.this);
			taskQueue.enqueue(new Task() {
				@Override
				public void run() {
					handleSuccessResponse(statusCode, headers, responseString);
					taskQueue.finish(this);
				}
			});
		}
	}

	/**
	 * The same bridging for byte bodies: both outcomes Base64-encode the body on the queue thread
	 * with default flags, which wrap lines, and hand the string to the text processing path; a
	 * null body stays null. For example, three bytes encode to four characters plus a line break.
	 */
	private class BinaryResponseHandler extends c {

		@Override
		public void d() {
			super.d();
			onTaskStart();
		}

		@Override
		public void a(final int statusCode, final Header[] headers, final byte[] responseBody) {
			requestTracker.untrack(BaseHttpRequest.this);
			taskQueue.enqueue(new Task() {
				@Override
				public void run() {
					String base64BinaryData = responseBody == null ? null : Base64.encodeToString(responseBody, Base64.DEFAULT);
					handleSuccessResponse(statusCode, headers, base64BinaryData);
					taskQueue.finish(this);
				}
			});
		}

		@Override
		public void a(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
			requestTracker.untrack(BaseHttpRequest.this);
			taskQueue.enqueue(new Task() {
				@Override
				public void run() {
					String base64BinaryData = responseBody == null ? null : Base64.encodeToString(responseBody, Base64.DEFAULT);
					handleFailureResponse(statusCode, headers, base64BinaryData, error);
					taskQueue.finish(this);
				}
			});
		}

		@Override
		public void f() {
			super.f();
			requestTracker.untrack(BaseHttpRequest.this);
			onTaskCancelled();
		}

		@Override
		public void a(Throwable e) {
			super.a(e);
		}

		@Override
		public void a(long bytesWritten, long totalSize) {
			super.a(bytesWritten, totalSize);
			onProgress(bytesWritten, totalSize);
		}
	}

	private void submitHostTracker(String url, Map<String, String> headerParams) {
		// Runs only with a non-empty URL and at least one header, because the check compares
		// against the "fr" header.
		if (!TextUtils.isEmpty(url) && headerParams != null && !headerParams.isEmpty()) {
			TaskManager.getTrackerQueue().enqueue(new HostNotEqualsTracker(url, headerParams));
		}
	}

	/**
	 * Runs on the tracker queue, off the request path, and swallows every Throwable, so a
	 * malformed URL rejected by URI.create just ends the check without a report.
	 */
	private static class HostNotEqualsTracker extends Task {
		/**
		 * Matches four dot-separated decimal parts, each from 0 to 255; one- or two-digit parts
		 * may carry a leading zero such as 07, while 256 in any part fails.
		 */
		private static final Pattern _IP_PATTERN = Pattern.compile(
				"^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$");
		private String url;
		private Map<String, String> headerParams;

		private HostNotEqualsTracker(String url, Map<String, String> headerParams) {
			this.url = url;
			// The header map is kept by reference, so changes made to the config's map before the
			// task runs are what it sees.
			this.headerParams = headerParams;
		}

		@Override
		public void run() {
			try {
				long start = SystemClock.elapsedRealtime();
				URI uri = URI.create(url).normalize();
				String host = uri.getHost();
				String frHost = headerParams.get("fr");
				if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(frHost)) {
					boolean hostIsIp = _IP_PATTERN.matcher(host).matches();
					LogUtil.logInfo(TAG, "HttpHostNotEqualsTracker's host is ip --> " + hostIsIp);
					// An IP host is never reported; a named host is reported when it differs
					// case-sensitively from the "fr" header, with that header as the event label
					// and uuid plus url as the parameters.
					if (!hostIsIp && !TextUtils.equals(host, frHost)) {
						final HashMap params = new HashMap(2);
						params.put("uuid", headerParams.get("uuid"));
						params.put("url", url);

						AnalyticsTracker.getInstance().trackEventInternal("http_host_not_equals", frHost, params);
						LogUtil.logInfo(TAG, "HttpHostNotEqualsTracker exist not equals host");
					}

					LogUtil.logInfo(TAG,
							String.format("HttpHostNotEqualsTracker's host is ip [%s] and wastes time [%s ms]",
									hostIsIp, SystemClock.elapsedRealtime() - start));
				}
			} catch (Throwable th) {
			}
		}
	}

	/**
	 * Works through the shared tracker; a request whose handle was untracked or already collected
	 * is left alone.
	 */
	public void cancel() {
		requestTracker.cancel(this);
	}

	/**
	 * Package access so HttpConfigManager.reset can reach every tracked request.
	 */
	static void cancelAll() {
		requestTracker.cancelAll();
	}

	private static class RequestTracker {
		/**
		 * Weak keys let a request be collected without untracking, and weak values don't keep a
		 * handle alive; the map is used without synchronization.
		 */
		private final WeakHashMap<BaseHttpRequest, WeakReference<RequestHandle>> requests = new WeakHashMap<BaseHttpRequest,
				WeakReference<RequestHandle>>();

		public void track(BaseHttpRequest request, RequestHandle handle) {
			requests.put(request, new WeakReference<RequestHandle>(handle));
		}

		public void cancel(BaseHttpRequest request) {
			WeakReference<RequestHandle> requestWeakReference = requests.get(request);
			RequestHandle handle = requestWeakReference == null ? null : requestWeakReference.get();
			// Only a reachable handle that passes the b()/a() check receives a(true), and only
			// then is the entry removed.
			if (handle != null && (!handle.b() || !handle.a())) {
				handle.a(true);
				requests.remove(request);
			}
		}

		public void untrack(BaseHttpRequest request) {
			requests.remove(request);
		}

		public void cancelAll() {
			for (BaseHttpRequest request : requests.keySet()) {
				WeakReference<RequestHandle> requestWeakReference = requests.get(request);
				RequestHandle handle = requestWeakReference == null ? null : requestWeakReference.get();
				if (handle != null && (!handle.b() || !handle.a())) {
					handle.a(true);
				}
			}
			// Every entry is cleared afterwards, including those whose handle was skipped or had
			// already been collected.
			requests.clear();
		}
	}
}
