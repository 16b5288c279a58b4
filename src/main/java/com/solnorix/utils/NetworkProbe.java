package com.solnorix.utils;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络连通探测
 */
public final class NetworkProbe {
    private static final int TIMEOUT = 3000;

    private NetworkProbe() {
    }

    /**
     * Opens a TCP connection to the host's port 80 and returns the milliseconds it took (at least
     * 1), or -1 when the host can't be resolved or reached. The settings networkprobe.host and
     * networkprobe.port (system properties) point every probe at another address, such as this machine.
     */
    public static int ping(String host) {
        return (int) probe(host);
    }

    public static long probe(String host) {
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(System.getProperty("networkprobe.host", host),
                    Integer.getInteger("networkprobe.port", 80)), TIMEOUT);
            return Math.max(1, System.currentTimeMillis() - start);
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
                // nothing to close
            }
        }
    }
}
