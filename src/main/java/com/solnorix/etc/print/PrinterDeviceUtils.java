package com.solnorix.etc.print;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalvonix.enterprise.R;
import com.solnorix.utils.LogUtil;

public final class PrinterDeviceUtils {

    /**
     * Judge whether the current device is supported.
     *
     * @param context The specify context.
     * @return The judge result, <code>true</code> if the current device is supported, otherwise
     *         <code>false</code> will return.
     * @see R.array#supported_device_list
     */
    public static boolean isSupportedDevice(Context context) {
        boolean result = false;
        String[] deviceArray = context.getResources().getStringArray(R.array
                .supported_device_list);
        String deviceName = Build.MODEL;
        for (String device : deviceArray) {
            if (device.equals(deviceName)) {
                result = true;
                return result;
            }
        }
        LogUtil.logInfo("DeviceUtils", "brand name=" + deviceName);
        return result;
    }

    /**
     * Returns "" when the telephony service is absent or the call throws, for example without
     * phone-state permission.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
