/*
 * Answers whether the device has a connected network and whether it is Wi-Fi, all through
 * getConnectedNetworkInfo, which returns null unless the active network reports itself connected.
 */
package com.solnorix.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p/>
 * 网络选项类。
 * 提供获取当前使用的网络类型，比如移动网络，wifi；以及是否无网络的方法。
 * 使用该类的方法需要有：android.permission.ACCESS_NETWORK_STATE权限。
 */
@SuppressWarnings("unused")
@Deprecated
public final class NetworkUtil {

    /**
     * MOBILE and WIFI are distinct bits, so NETWORK_ALL is 1 | 8 = 9 and ANDing either type with
     * it gives a non-zero result.
     */
    public static final class NetType {
        public static final int UNAVAILABLE = 0;
        public static final int MOBILE = 1;
        public static final int WIFI = 8;
        public static final int NETWORK_ALL = MOBILE | WIFI;
    }

    //return constants in NetType
    public static int getConnectedNetworkType(Context context) {
        NetworkInfo networkInfo = getConnectedNetworkInfo(context);
        if (networkInfo != null) {
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetType.WIFI;
            } else {
                return NetType.MOBILE;
            }
        } else {
            return NetType.UNAVAILABLE;
        }
    }

    private static NetworkInfo getConnectedNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // An active network that is still connecting or has disconnected is treated the same as no
        // network.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }
        return networkInfo;
    }

    public static boolean isNetworkConnected(Context context) {
        return getConnectedNetworkInfo(context) != null;
    }

    public static boolean isWifiConnected(Context context) {
        return getConnectedNetworkType(context) == NetType.WIFI;
    }
}
