/*
 * Decides whether a failed request should fall back, using a shared static list of exception class
 * names. A failure qualifies only when its exact class name is listed and a direct TCP probe shows
 * the network itself is up. So the error looks like a connection problem while connectivity
 * exists. The probe blocks for DNS lookup and up to 5 seconds of connect time on the calling
 * thread.
 */
package com.solnorix.proxy.config;

import android.text.TextUtils;

import com.solnorix.utils.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class NetworkFallbackChecker {

    /**
     * Matching compares class names with equals, so subclasses of listed types do not qualify
     * unless registered too; NoRouteToHostException, a SocketException subclass, falls outside
     * this list.
     */
    private static final List<String> exceptionNames = new LinkedList<String>();
    private static final Executor executor = Executors.newCachedThreadPool();

    static {
        exceptionNames.add(HttpHostConnectException.class.getName());
        exceptionNames.add(SocketTimeoutException.class.getName());
        exceptionNames.add(ConnectTimeoutException.class.getName());
        exceptionNames.add(ConnectException.class.getName());
        exceptionNames.add(SocketException.class.getName());
        exceptionNames.add(NoHttpResponseException.class.getName());
        exceptionNames.add(HttpResponseException.class.getName());
    }

    /**
     * Null classes and names already present are ignored, which keeps the list free of duplicates.
     */
    public static void addExceptionType(Class<? extends Exception> exClazz) {
        String exName = (exClazz == null) ? null : exClazz.getName();
        if (!TextUtils.isEmpty(exName) && !exceptionNames.contains(exName)) {
            exceptionNames.add(exName);
        }
    }

    public static boolean shouldFallback(Exception e) {

        boolean shouldFallback = false;
        if (e != null) {
            String exceptionName = e.getClass().getName();
            LogUtil.logInfo("ProxyHelper", "exception name --> " + exceptionName);
            // The probe runs only after the name matches, so unlisted exceptions never cost a
            // network round trip.
            if (exceptionNames.contains(exceptionName) && isNetworkReachable()) {
                shouldFallback = true;
            }
        }
        return shouldFallback;
    }

    public static boolean isNetworkReachable() {
        try {
            return probeBaiduConnection();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any probe failure, such as an unresolvable host, a refused connection or the timeout,
        // ends here as false.
        return false;
    }


    /**
     * Resolves the fixed host name, then opens a plain TCP connection to port 80 with a 5000 ms
     * timeout; failures propagate to the caller, and the finally block closes the socket on every
     * path.
     */
    public static boolean probeBaiduConnection() throws Exception {
        Socket sock = new Socket();
        try {
            InetAddress inetAddress = InetAddress.getByName("www.baidu.com");
            LogUtil.logInfo("ProxyHelper", "baidu ip-->" + Arrays.toString(inetAddress.getAddress()));
            sock.connect(new InetSocketAddress(inetAddress, 80), 5000);
            // connect either completes or throws, so reaching this line means the connection was
            // made.
            return sock.isConnected();
        } finally {
            try {
                sock.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
