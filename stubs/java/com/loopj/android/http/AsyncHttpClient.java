// Stand-in for loopj android-async-http's AsyncHttpClient (obfuscated build: a/b/c names), called members only.
// Sends real HTTP with HttpURLConnection on a worker pool; the handler delivers on the looper it was made on.
package com.loopj.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicHeader;

public class AsyncHttpClient {
    private final Map<String, String> clientHeaders = new LinkedHashMap<String, String>();
    private int connectTimeout = 10000;
    private int responseTimeout = 10000;
    private int maxRetries = 0;
    private String userAgent;
    private Proxy proxy = Proxy.NO_PROXY;
    private ExecutorService pool = Executors.newCachedThreadPool();

    public AsyncHttpClient() {
    }

    /**
     * The three arguments are ignored in this stub, unlike loopj, where they set that workaround
     * and the HTTP and HTTPS ports the client registers.
     */
    public AsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
    }

    /** addHeader */
    public void a(String name, String value) {
        clientHeaders.put(name, value);
    }

    /** setConnectTimeout */
    public void b(int timeout) {
        connectTimeout = timeout;
    }

    /** setResponseTimeout */
    public void c(int timeout) {
        responseTimeout = timeout;
    }

    /** setMaxConnections */
    public void a(int max) {
        // Replaces the worker pool with a fixed one of at least one thread, unlike loopj, which
        // caps its pooled connections at max and keeps its own thread pool.
        pool = Executors.newFixedThreadPool(Math.max(1, max));
    }

    /** setMaxRetriesAndTimeout */
    public void a(int retries, int timeout) {
        // Only the retry count is kept and the timeout argument is ignored, so retries in execute
        // follow at once, unlike loopj, which waits that long between attempts.
        maxRetries = retries;
    }

    /** setUserAgent */
    public void a(String agent) {
        userAgent = agent;
    }

    /** setCookieStore: cookies are not kept by this stand-in. */
    public void a(CookieStore store) {
    }

    /** setSSLSocketFactory: HttpURLConnection uses the platform's. */
    public void a(SSLSocketFactory factory) {
    }

    /** setProxy */
    public void a(String host, int port) {
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    /** setProxy with credentials */
    public void a(String host, int port, String user, String password) {
        // User and password are dropped in this stub, unlike loopj, which supplies them as proxy
        // credentials.
        a(host, port);
    }

    /** setLoggingEnabled-like switch of the obfuscated build; nothing to change here. */
    public void b(boolean flag) {
    }

    /** post(context, url, headers, params, contentType, handler) */
    public RequestHandle a(Context context, String url, Header[] headers, RequestParams params, String contentType, c handler) {
        // contentType is ignored and a params body is always sent form-urlencoded, unlike loopj,
        // which sets the given content type when it is not null.
        byte[] body = params == null ? new byte[0] : params.encode().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return send("POST", url, headers, body, "application/x-www-form-urlencoded", handler);
    }

    /** post(context, url, headers, entity, contentType, handler) */
    public RequestHandle a(Context context, String url, Header[] headers, HttpEntity entity, String contentType, c handler) {
        byte[] body = new byte[0];
        String type = contentType;
        try {
            if (entity != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                body = out.toByteArray();
                if (entity.getContentType() != null) {
                    type = entity.getContentType().getValue();
                }
            }
        } catch (Exception e) {
            handler.sendFailure(0, null, null, e);
            return new RequestHandle(null);
        }
        return send("POST", url, headers, body, type, handler);
    }

    /** get(context, url, headers, params, handler) */
    public RequestHandle a(Context context, String url, Header[] headers, RequestParams params, c handler) {
        String full = url;
        if (params != null && url != null) {
            String query = params.encode();
            if (!query.isEmpty()) {
                full = url + (url.contains("?") ? "&" : "?") + query;
            }
        }
        return send("GET", full, headers, null, null, handler);
    }

    RequestHandle send(final String method, final String url, final Header[] headers, final byte[] body,
                       final String contentType, final c handler) {
        handler.bindLooper();
        final RequestHandle handle = new RequestHandle(null);
        Runnable job = new Runnable() {
            @Override
            public void run() {
                execute(method, url, headers, body, contentType, handler, handle);
            }
        };
        if (isSync()) {
            job.run();
            return handle;
        }
        handle.future = pool.submit(job);
        return handle;
    }

    boolean isSync() {
        return false;
    }

    private void execute(String method, String url, Header[] headers, byte[] body, String contentType,
                         c handler, RequestHandle handle) {
        handler.sendStart();
        Throwable last = null;
        for (int attempt = 0; attempt <= maxRetries && !handle.a(); attempt++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection(proxy);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(responseTimeout);
                conn.setRequestMethod(method);
                if (userAgent != null) {
                    conn.setRequestProperty("User-Agent", userAgent);
                }
                for (Map.Entry<String, String> e : clientHeaders.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
                if (headers != null) {
                    for (Header h : headers) {
                        conn.setRequestProperty(h.getName(), h.getValue());
                    }
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    if (contentType != null) {
                        conn.setRequestProperty("Content-Type", contentType);
                    }
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    os.close();
                    handler.sendProgress(body.length, body.length);
                }
                int status = conn.getResponseCode();
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                byte[] data = in == null ? null : readAll(in);
                Header[] responseHeaders = responseHeaders(conn);
                if (handle.a()) {
                    handler.sendCancel();
                } else if (status >= 300) {
                    handler.sendFailure(status, responseHeaders, data,
                            new org.apache.http.client.HttpResponseException(status, conn.getResponseMessage()));
                } else {
                    handler.sendSuccess(status, responseHeaders, data);
                }
                handle.finished = true;
                return;
            } catch (Exception e) {
                last = e;
                if (attempt < maxRetries) {
                    handler.sendRetry(e);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        handle.finished = true;
        if (handle.a()) {
            handler.sendCancel();
        } else {
            handler.sendFailure(0, null, null, last);
        }
    }

    private static Header[] responseHeaders(HttpURLConnection conn) {
        java.util.List<Header> list = new java.util.ArrayList<Header>();
        for (Map.Entry<String, java.util.List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() != null) {
                for (String v : e.getValue()) {
                    list.add(new BasicHeader(e.getKey(), v));
                }
            }
        }
        return list.toArray(new Header[0]);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
