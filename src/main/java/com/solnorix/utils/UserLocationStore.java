/*
 * Saves a latitude and longitude as strings under one named preference file and reads them back as
 * doubles.
 */
package com.solnorix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnorix.utils.io.KeyValueStore;

/**
 * 用户位置的存取工具。
 */
public class UserLocationStore {
    private static final String PREFS_NAME_USER_LOCATION = "prefs_name_user_location";
    private static final String KEY_LAT = "key_user_location_lat";
    private static final String KEY_LNG = "key_user_location_lng";

    public static void saveUserLocation(double lat, double lng) {
        // Both keys are written in one chained edit that ends with apply.
        KeyValueStore.of(AppContext.getContext(), PREFS_NAME_USER_LOCATION)
                .putString(KEY_LAT, String.valueOf(lat))
                .putString(KEY_LNG, String.valueOf(lng))
                .apply();
    }

    public static double[] loadUserLocation() {
        // Index 0 holds latitude and index 1 longitude; a missing key reads as "0" and gives 0.0.
        double[] ret = new double[2];

        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME_USER_LOCATION,
                Context.MODE_PRIVATE);
        try {
            // An unparsable value throws, the exception is swallowed, and that slot keeps its
            // default of 0.0.
            ret[0] = Double.valueOf(prefs.getString(KEY_LAT, "0"));
        } catch (Exception e) {
        }
        try {
            ret[1] = Double.valueOf(prefs.getString(KEY_LNG, "0"));
        } catch (Exception e) {
        }

        return ret;
    }
}
