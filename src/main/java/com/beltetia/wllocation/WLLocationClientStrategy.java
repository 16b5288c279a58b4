/*
 * Base class for location backends, declaring start/stop/query and option/listener setters that
 * each subclass implements. Static helpers keep the last location in the private preferences file
 * PREFERENCE_LOCATION, and a permission flag in PREFERENCE_LOCATION_PERMISSIONS. The read and
 * write helpers use the same keys, and the "hasCache" flag tells whether a record was ever
 * written. Both permission helpers treat a missing context or a missing flag as permission
 * granted.
 */
package com.beltetia.wllocation;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class WLLocationClientStrategy {
    public static final String PREFERENCE_LOCATION = "PREFERENCE_LOCATION";
    public static final String PREFERENCE_LOCATION_PERMISSIONS = "PREFERENCE_LOCATION_PERMISSIONS";

    /**
     * Protected state that subclasses fill in through the abstract setters and use while locating.
     */
    protected WLLocationClientOption mWlLocationClientOption;
    protected Context mContext;
    protected WLLocationListener mWlLocationListener;
    protected WLLocation mWlLocation;

    public abstract void start();

    public abstract void stop();

    public abstract boolean isStarted();

    public abstract WLLocation getLocation();

    public abstract WLLocation getLastSuccessLocation();

    public abstract void setLocationClientOption(WLLocationClientOption clientOption);

    public abstract void setLocationListener(WLLocationListener listener);

    /**
     * Read local latitude&longitude
     */
    protected static WLLocation serializationLocationFromLocal(Context context) {
        // Returns null when the context is null or no record has been written.
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(PREFERENCE_LOCATION,
                    Context.MODE_PRIVATE);
            // Only the write helper sets "hasCache", so a fresh install returns null instead of a
            // location at 0,0; keys missing from a record fall back to 0 or an empty string.
            if (preference.getBoolean("hasCache", false)) {
                WLLocation location = new WLLocation();
                // Coordinates come back at float precision because they are stored as floats; for
                // example, 30.123456789 is written and read back as about 30.123457.
                location.setLatitude(preference.getFloat("latitude", 0));
                location.setLongitude(preference.getFloat("longitude", 0));
                location.setAddress(preference.getString("address", ""));
                location.setProvince(preference.getString("province", ""));
                location.setCity(preference.getString("city", ""));
                location.setDistrict(preference.getString("district", ""));
                location.setAltitude(preference.getString("altitude", ""));
                location.setCityCode(preference.getString("cityCode", ""));
                location.setRefreshTimestamp(preference.getLong("refreshTimestamp", 0));
                location.setLatitudeWGS84(preference.getFloat("latitudeWGS84", 0));
                location.setLongitudeWGS84(preference.getFloat("longitudeWGS84", 0));
                return location;
            }
        }
        return null;
    }

    /**
     * Write local latitude&longitude
     */
    protected static void writeSerializationLocationToLocal(Context context, WLLocation location) {
        // A null context writes nothing; location must be non-null because its getters are called
        // without a check.
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(PREFERENCE_LOCATION,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            // Clearing first means each write replaces the whole record, so no value from an
            // earlier write survives next to the new ones.
            editor.clear();
            editor.putBoolean("hasCache", true);
            // The double values are narrowed to float, since SharedPreferences has no double type.
            editor.putFloat("latitude", (float) location.getLatitude());
            editor.putFloat("longitude", (float) location.getLongitude());
            editor.putString("address", location.getAddress());
            editor.putString("province", location.getProvince());
            editor.putString("city", location.getCity());
            editor.putString("district", location.getDistrict());
            editor.putString("altitude", location.getAltitude());
            editor.putString("cityCode", location.getCityCode());
            editor.putLong("refreshTimestamp", location.getRefreshTimestamp());
            editor.putFloat("latitudeWGS84", (float) location.getLatitudeWGS84());
            editor.putFloat("longitudeWGS84", (float) location.getLongitudeWGS84());
            // commit writes synchronously, so a read right after this call sees the new record;
            // its boolean result is ignored.
            editor.commit();
        }
    }

    protected static void updateLocationPermission(Context context, boolean hasPermission) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(
                    PREFERENCE_LOCATION_PERMISSIONS,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            // The file holds only this flag, and clear removes anything else stored in it.
            editor.clear();
            editor.putBoolean("hasPermission", hasPermission);
            editor.commit();
        }
    }

    /**
     * Starts as true, so a null context or a flag that was never written both report permission
     * granted.
     */
    public static boolean hasLocationPermission(Context context) {
        boolean hasLocationPermission = true;
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(
                    PREFERENCE_LOCATION_PERMISSIONS,
                    Context.MODE_PRIVATE);
            hasLocationPermission = preference.getBoolean("hasPermission", true);
            return hasLocationPermission;
        } else {
            return hasLocationPermission;
        }
    }
}
