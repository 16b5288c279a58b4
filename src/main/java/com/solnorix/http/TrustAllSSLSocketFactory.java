/*
 * Apache SSLSocketFactory whose two createSocket overrides make sockets from its own TLS
 * SSLContext, initialized with the platform's default key and trust managers. Layered sockets are
 * checked against the host name before they are returned, and createSslSocketFactory() builds one
 * with the browser-compatible verifier, falling back to the stock factory on any failure.
 */
package com.solnorix.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * 为Https请求提供SSLSocketFactory
 */
public class TrustAllSSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException,
			UnrecoverableKeyException {
		// The empty key store only satisfies the superclass constructor; the overrides below take
		// their sockets from sslContext instead.
		super(truststore);
		// 使用系统默认的证书校验
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The verifier throws on a host mismatch, so the socket isn't returned in that case.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	public static KeyStore createDefaultKeyStore() {
		KeyStore trustStore = null;
		try {
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream yields an empty store; on any failure the stack trace is
			// printed and null is returned.
			trustStore.load(null, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return trustStore;
	}

	public static org.apache.http.conn.ssl.SSLSocketFactory createSslSocketFactory() {
		org.apache.http.conn.ssl.SSLSocketFactory factory;
		try {
			factory = new TrustAllSSLSocketFactory(createDefaultKeyStore());
			factory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Throwable t) {
			t.printStackTrace();
			factory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
		}
		return factory;
	}
}
