/*
 * Carries the shared HTTP client's settings, which are filled only through Builder; the getters
 * hand the values back unchanged. Without builder calls, both timeouts are 10000, retries are 0,
 * the retry timeout is 1500 and connections are 10. The user agent, cookie store, headers,
 * response option, proxy and socket factory stay null, as the Builder has no setter for them.
 */
package com.solnorix.http;

import com.solnorix.http.bean.HttpHostProxy;
import com.solnorix.http.listener.TaskListener;

import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Settings that {@link HttpConfigManager#configure} applies to the shared client.
 */
public class HttpClientConfiguration {
    private int connectTimeout = 10000;
    private int responseTimeout = 10000;
    private int maxRetries;
    private int retryTimeout = 1500;
    private int maxConnections = 10;
    private String userAgent;
    private CookieStore cookieStore;
    private Map<String, String> defaultHeaders;
    private TaskListener taskListener;
    private ResponseOption responseOption;
    private HttpHostProxy proxy;
    private SSLSocketFactory sslSocketFactory;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getResponseTimeout() {
        return responseTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getRetryTimeout() {
        return retryTimeout;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public Map<String, String> getDefaultHeaders() {
        return defaultHeaders;
    }

    public TaskListener getTaskListener() {
        return taskListener;
    }

    public ResponseOption getResponseOption() {
        return responseOption;
    }

    public HttpHostProxy getProxy() {
        return proxy;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * Each Builder owns one configuration and writes into it directly. build returns that same
     * object rather than a copy, so setters called after build still change the returned
     * configuration.
     */
    public static class Builder {
        private final HttpClientConfiguration config = new HttpClientConfiguration();

        public Builder connectTimeout(int timeout) {
            config.connectTimeout = timeout;
            return this;
        }

        public Builder responseTimeout(int timeout) {
            config.responseTimeout = timeout;
            return this;
        }

        /**
         * The count is stored as given with no check, so a negative value is kept as it is.
         */
        public Builder retry(int retries) {
            config.maxRetries = retries;
            return this;
        }

        public Builder retryTimeout(int timeout) {
            config.retryTimeout = timeout;
            return this;
        }

        public Builder maxConnections(int max) {
            config.maxConnections = max;
            return this;
        }

        /**
         * The default listener stays null unless this is called.
         */
        public Builder defaultTaskListener(TaskListener listener) {
            config.taskListener = listener;
            return this;
        }

        public HttpClientConfiguration build() {
            return config;
        }
    }
}
