/*
 * Reports the device's connection state and telephony operator. The connection checks all start
 * from the active network from ConnectivityManager, and a missing service or no active network
 * counts as not connected. The operator getters return "" instead of null when the telephony
 * service or its value is missing.
 */
package com.solnorix.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State of the device's network connection.
 */
public final class DeviceNetwork {

    private DeviceNetwork() {
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both give null, and every caller treats null as
        // disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        // isNetworkAvailable and isNetworkConnected give the same answer as isConnected.
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Checks only the type, so a Wi-Fi network that is still connecting returns true;
        // isWifiConnected adds the connected check.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        // The active network is read twice, so the two checks could see different networks if it
        // changes in between.
        return isWifi(context) && isConnected(context);
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, including Ethernet or Bluetooth, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * MCC+MNC of the SIM operator, or "" when unknown.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's home MCC+MNC, e.g. MCC 460 and MNC 01 give "46001". Without a SIM this is
        // typically empty.
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getOperator, this is the network the device is registered on, which can differ
        // from the SIM's while roaming.
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // The registered network's display name, or "" when there is no telephony service.
        return name == null ? "" : name;
    }
}
