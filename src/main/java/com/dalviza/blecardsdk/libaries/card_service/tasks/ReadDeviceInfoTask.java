/*
 * Asks the channel for device info and reports it in the service info as the string
 * a_deviceSN=…&a_deviceContractid=…. The serial and contract id are read from the result map by
 * key and decoded with ProtocolUtil.decodeValue; a missing key leaves its value empty. Any
 * exception during extraction ends the task with -1 and the exception message.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.protocol_mode.util.ProtocolUtil;
import com.dalviza.blecardsdk.libaries.util.LogUtil;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;

import etc.obu.service.ServiceStatus;

public class ReadDeviceInfoTask extends BaseCardTask {


    public ReadDeviceInfoTask(TimeoutCountDownLatch latch, CardChannel channel, ServiceStatus status) {
        super(latch, channel, "", status);
    }

    @Override
    public void execute() {
        readDeviceInfo();
    }

    /**
     * 获取设备信息
     */
    private void readDeviceInfo() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.readDeviceInfo("", new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    LogUtil.logDebug(this, "获取设备信息 成功");
                    try {
                        Object snValue = result.get("JL_KEY_DEVICE_INFO_SN");
                        Object contractIdValue = result.get("JL_KEY_DEVICE_INFO_CONTRACTID");
                        String deviceSn, deviceContractid;
                        // A missing key is not an error; only that field is left empty.
                        if (snValue == null) {
                            deviceSn = "";
                        } else {
                            // Map values are cast to String, so an entry of another type throws
                            // ClassCastException and lands in the catch below.
                            deviceSn = ProtocolUtil.decodeValue((String) snValue);
                        }
                        if (contractIdValue == null) {
                            deviceContractid = "";
                        } else {
                            deviceContractid = ProtocolUtil.decodeValue((String) contractIdValue);
                        }
                        String info = "a_deviceSN=" + deviceSn + "&a_deviceContractid=" + deviceContractid;
                        LogUtil.logDebugWithClass(ReadDeviceInfoTask.this, "" + deviceSn + "\ndeviceContractid = ：" + deviceContractid);
                        finish(0, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish(-1, e.getMessage());
                    }
                } else {
                    // Channel failures are reduced to -1 here, so the channel's own code is
                    // dropped; the other tasks in this package pass that code through.
                    finish(-1, msg);
                }
            }
        });
    }
}
