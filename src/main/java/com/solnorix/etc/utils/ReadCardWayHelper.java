/*
 * Records which card-reading path is active as a "readCardWay" value in StatsReporter, and
 * isObuReadWay reads that value back. Choosing NFC also disconnects the OBU helper on devices with
 * Bluetooth LE and clears the CardHandleClient reader. Choosing OBU only records the value.
 * isLegacyDevice matches three exact Build.MODEL strings.
 */
package com.solnorix.etc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.obu.ObuConnectHelper;

public class ReadCardWayHelper {

    public static void selectNfcReadWay(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ObuConnectHelper.getInstance(context).disconnect();
        }
        try {
            CardHandleClient.getInstance(context).setReader(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.stats.reporter.StatsReporter.put("readCardWay", "readCardWayByNFC");
    }

    public static void selectObuReadWay() {
        com.stats.reporter.StatsReporter.put("readCardWay", "readCardWayByObu");
    }

    public static boolean isObuReadWay() {
        return com.stats.reporter.StatsReporter.get("readCardWay") != null
                &&  com.stats.reporter.StatsReporter.get("readCardWay").equals("readCardWayByObu");
    }

    public static boolean isLegacyDevice() {
        return "SQ27".equals(Build.MODEL)
                || "i9000S".equals(Build.MODEL)
                || "SQ27T".equals(Build.MODEL);
    }
}
