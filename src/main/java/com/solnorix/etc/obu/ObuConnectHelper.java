/*
 * Wraps the shared OBU connection manager behind one lazily created helper and adds a location
 * prompt needed before Bluetooth scanning. Each connection method fetches the manager from the
 * application context on every call and does nothing, or returns null or false, when none is
 * available. connect first installs the configure callbacks into EtcObuConfiguration, so
 * reader-side error reports, analytics, config lookups and the connected card reader reach this
 * app's services. showGpsTip is independent of the instance: it checks an online flag and, on API
 * 23+, either shows a dialog leading to location settings or requests coarse location permission.
 */
package com.solnorix.etc.obu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalvonix.enterprise.R;
import com.tdw.gz.hcb.CardReaderDevice;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etcobureader.reader.BluetoothConnectCallback;
import com.solnorix.etcobureader.reader.ObuConnectManger;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.etcobureader.utils.EtcObuConfiguration;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.AppContext;

/**
 * OBU设备管理
 */

public final class ObuConnectHelper {

    /**
     * Holds the first helper created; later getInstance calls return it and ignore their context
     * argument.
     */
    private static ObuConnectHelper instance;
    /**
     * Context from the first getInstance call, used only when handing a card reader to
     * CardHandleClient.
     */
    private final Context context;

    /**
     * Installed into EtcObuConfiguration by connect, routing HTTP error reports, analytics events,
     * config lookups and the connected card reader into this app's services.
     */
    private final EtcObuConfiguration.ObuConfigure configure = new EtcObuConfiguration.ObuConfigure() {
        @Override
        public void reportData(String methodName, String url, String params, int code) {
            ErrorReporter.reportHttpError(methodName, url, params, code);
        }

        @Override
        public void trackEvent(String eventId, String key, String value, Object paramValue) {
            AnalyticsTracker.getInstance().trackEventWithParam(eventId, key, value, paramValue);
        }

        @Override
        public void setReader(CardReaderDevice reader) {
            try {
                // Any failure while passing the reader on is printed and swallowed, so it never
                // propagates back to whoever calls setReader.
                CardHandleClient.getInstance(context).setReader(reader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getParamValue(String key) {
            return AppUtils.getOnlineConfig(key);
        }
    };

    public static ObuConnectHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ObuConnectHelper(context);
        }
        return instance;
    }

    private ObuConnectHelper(Context context) {
        this.context = context;
    }

    public void disconnect() {
        // The manager is looked up afresh on each call, so no reference to it is kept between
        // operations.
        ObuConnectManger helper = ObuConnectManger.getDeviceConnectManger(AppContext.getContext());
        if (helper != null) {
            helper.disConnect();
        }
    }

    public ObuReader getObuReader() {
        // Returns null when no manager is available.
        ObuConnectManger helper = ObuConnectManger.getDeviceConnectManger(AppContext.getContext());
        if (helper != null) {
            return helper.getObuReader();
        }
        return null;
    }

    public void setDeviceType(String deviceMode) {
        ObuConnectManger helper = ObuConnectManger.getDeviceConnectManger(AppContext.getContext());
        if (helper != null) {
            helper.setDeviceType(deviceMode);
        }
    }

    public void connect(BluetoothConnectCallback callback) {
        ObuConnectManger connectHelper = ObuConnectManger.getDeviceConnectManger(AppContext.getContext());
        // Runs before connectDevice, and even when the manager is null, so the callbacks are in
        // place before any connection work starts.
        EtcObuConfiguration.getObuConfigInstance().initConfig(configure);
        if (connectHelper != null) {
            connectHelper.connectDevice(callback);
        }
    }

    /**
     * Returns false when no manager is available; otherwise the manager's own connection state.
     */
    public boolean isConnected() {
        return ObuConnectManger.getDeviceConnectManger(AppContext.getContext()) != null ? ObuConnectManger
                .getDeviceConnectManger(AppContext.getContext()).isConnected() :false;
    }

    /**
     * Same null handling as isConnected, reporting the manager's scan state instead.
     */
    public boolean isScanning(){
        return ObuConnectManger.getDeviceConnectManger(AppContext.getContext()) != null ? ObuConnectManger
                .getDeviceConnectManger(AppContext.getContext()).isScanning() :false;
    }

    /**
     * Returns true only on API 23+ with an activity and both location providers off; when location
     * is on it requests coarse location permission as a side effect and returns false, as it does
     * on older API levels or with a null activity.
     */
    private static boolean isLocationPromptNeeded(Activity activity) {
        // Location off: the user must be prompted; otherwise ask for the location permission
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean locationEnabled = isLocationEnabled(activity);
            if(!locationEnabled){
                return true;
            }else {
                requestLocationPermission(activity);
            }
        }

        return false;
    }


    /**
     * Requests only when not yet granted; the result reaches the activity's permission callback
     * with request code 1.
     */
    private static void requestLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        }
    }

    /**
     * Gps 是否打开;
     */
    private static boolean isLocationEnabled(Context context) {
        // Either the network or the GPS provider being enabled counts as location on.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkEnabled || gpsEnabled;
    }
    /**
     * 配置界面跳转.
     */
    private static void openLocationSettings(Activity context) {
        // The activity receives request code 1 in onActivityResult when the user returns from the
        // settings screen.
        Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivityForResult(intent,1);
    }

    public static void showGpsTip(final Activity activity) {
        // The online config key etc_show_gps_tip defaults to "true", so the tip is shown unless
        // that value is set to something else.
        if("true".equals(OnlineConfig.getInstance().getValue("etc_show_gps_tip", "true"))) {
            // Any exception while building or showing the dialog is printed and swallowed.
            try {
                if (isLocationPromptNeeded(activity)) {
                    // The device model is recorded with the tip-shown event.
                    AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "label_open_gsp_location", "key_open_gps_tip_show", Build.MODEL);
                    final CommonDialog dialog = new CommonDialog(activity);
                    dialog.setMessage(activity.getResources().getString(R.string.gps_tip));
                    dialog.setLeftButtonVisible(true);
                    dialog.setLeftButtonText(activity.getString(com.solnorix.mapapi.R.string.cancel));
                    dialog.setRightButtonTextColor(R.color.c8_blue_color);
                    dialog.setRightButtonText(activity.getString(R.string.open_gps));
                    dialog.setLeftButtonListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "label_open_gsp_location", "key_open_gps_tip_cancel", 1);
                        }
                    });
                    dialog.setRightButtonListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "label_open_gsp_location", "key_open_gps_tip_ok", 1);
                            // The confirmation is tracked before leaving for the settings screen.
                            openLocationSettings(activity);
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
     }

}
