/*
 * Pairs the device a scan picked with the RSSI reported for it; BleClient and BleManager each
 * build one from the accepted scan result.
 */
package com.dalviza.blecardsdk.libaries.ble.data;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到并选中的设备
 */
public class ScanResult {
    private final BluetoothDevice device;
    private final int rssi;

    public ScanResult(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
