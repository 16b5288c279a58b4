/*
 * Handles a broadcast whose action matches the device-info query action by asking the shared
 * DeviceInfoModel to refresh its device information; it ignores every other action.
 */
package com.solnorix.etc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnorix.etc.model.DeviceInfoModel;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.etc.query.deviceinfo.action".equals(intent.getAction())) {
            DeviceInfoModel infoModel = DeviceInfoModel.getInstance(DeviceInfoModel.class);
            infoModel.refreshDeviceInfo();
        }
    }

}
