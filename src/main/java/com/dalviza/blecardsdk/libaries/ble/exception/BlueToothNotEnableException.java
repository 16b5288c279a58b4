/*
 * BleClient reports this when connecting while Bluetooth is off.
 */
package com.dalviza.blecardsdk.libaries.ble.exception;

public class BlueToothNotEnableException extends BleException {
    public BlueToothNotEnableException() {
        super("蓝牙未打开");
    }
}
