/*
 * Singleton that applies an HttpClientConfiguration to the AsyncHttpClient shared with every
 * BaseHttpRequest and keeps the global TaskListener and ResponseOption that requests fall back to
 * when they have none of their own.
 */
package com.solnorix.http;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.solnorix.http.bean.HttpHostProxy;
import com.solnorix.http.listener.TaskListener;

import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 统一配置共享的 AsyncHttpClient，并保存全局的监听器和响应处理选项
 */
public class HttpConfigManager {

	private static final HttpConfigManager INSTANCE = new HttpConfigManager();

	private TaskListener listener;

	private ResponseOption responseOption;

	private final AsyncHttpClient asyncClient;

	private HttpClientConfiguration configuration;

	private HttpConfigManager() {
		// The same static instance BaseHttpRequest uses, so configuration reaches requests that
		// already exist.
		asyncClient = BaseHttpRequest.getAsyncClient();
	}

	public static HttpConfigManager getInstance() {
		return INSTANCE;
	}

	public TaskListener getListener() {
		return listener;
	}

	public ResponseOption getResponseOption() {
		return responseOption;
	}

	/**
	 * 应用配置，之后的请求会使用新的配置
	 *
	 * @param configuration 为null时不做任何处理
	 */
	public void configure(HttpClientConfiguration configuration) {
		// A null configuration changes nothing, including the global listener and response option.
		if (configuration != null) {
			this.configuration = configuration;
			Map<String, String> defaultHeaders = configuration.getDefaultHeaders();
			if (defaultHeaders != null && !defaultHeaders.isEmpty()) {
				Set<String> keys = defaultHeaders.keySet();
				for (String key : keys) {
					asyncClient.a(key, defaultHeaders.get(key));
				}
			}
			asyncClient.b(configuration.getConnectTimeout());
			asyncClient.c(configuration.getResponseTimeout());
			asyncClient.a(configuration.getMaxConnections());
			asyncClient.a(configuration.getMaxRetries(), configuration.getRetryTimeout());
			asyncClient.a(configuration.getUserAgent());
			asyncClient.a(configuration.getCookieStore());

			// Both are replaced on every configure call, so a configuration without them clears
			// the previous global values.
			listener = configuration.getTaskListener();
			responseOption = configuration.getResponseOption();

			setProxy(configuration.getProxy());

			SSLSocketFactory sslSocketFactory = configuration.getSslSocketFactory();
			// A null factory leaves the client without this call, keeping whatever it had before.
			if (sslSocketFactory != null) {
				asyncClient.a(sslSocketFactory);
			}
		}
	}

	public AsyncHttpClient getAsyncClient() {
		return asyncClient;
	}

	public void setProxy(HttpHostProxy proxy) {
		if (proxy != null) {
			// Credentials are passed only when both user name and password are non-empty;
			// otherwise just host and port go to the client, and a null proxy does nothing.
			if (!TextUtils.isEmpty(proxy.userName) && !TextUtils.isEmpty(proxy.password)) {
				asyncClient.a(proxy.hostName, proxy.port, proxy.userName, proxy.password);
			} else {
				asyncClient.a(proxy.hostName, proxy.port);
			}
		}
	}

	public void enableSyncMode() {
		asyncClient.b(true);
	}

	/**
	 * Calls enableSyncMode before cancelling every tracked request and clearing the tracker.
	 */
	public void reset() {
		enableSyncMode();
		BaseHttpRequest.cancelAll();
	}
}
