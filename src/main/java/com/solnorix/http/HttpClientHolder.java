/*
 * Lazily builds one process-wide Apache HttpClient behind a synchronized getter, with plain HTTP
 * on port 80, HTTPS on 443 through TrustAllSSLSocketFactory, and pooled connections from a
 * ThreadSafeClientConnManager. The static timeouts are read only while the client is built, so new
 * values take effect after resetHttpClient(), which shuts down the pool so the next
 * getHttpClient() builds a fresh client.
 */
package com.solnorix.http;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClientHolder {
	/**
	 * Both in milliseconds: 30000 for connecting and 60000 for socket reads.
	 */
	public static int connectTimeout = 30 * 1000;
	public static int socketTimeout = 60 * 1000;

	private static HttpClient httpClient = null;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			SSLSocketFactory sslSocketFactory = TrustAllSSLSocketFactory.createSslSocketFactory();
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
			ClientConnectionManager connectionMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

			httpClient = new DefaultHttpClient(connectionMgr, httpParams);
		}
		return httpClient;
	}

	public static synchronized void resetHttpClient() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = null;
	}
}
