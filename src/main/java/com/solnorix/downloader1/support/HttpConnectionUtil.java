package com.solnorix.downloader1.support;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载用的 HTTP 连接
 */
public final class HttpConnectionUtil {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private HttpConnectionUtil() {
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    public static void closeConnection(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    public static HttpURLConnection buildConnection(String url) throws IOException {
        return openConnection(url);
    }

    public static void disconnect(HttpURLConnection conn) {
        closeConnection(conn);
    }
}
