/*
 * BleClient sends this when a scan's timeout passes with no result.
 */
package com.dalviza.blecardsdk.libaries.ble.exception;

public class NotFoundDeviceException extends BleException {
    public NotFoundDeviceException() {
        super("未找到设备");
    }
}
