/*
 * BleClient calls onDeviceFound before connecting and onConnected after notifications are enabled.
 * It calls onFailure for scan, connection and disconnect errors.
 */
package com.dalviza.blecardsdk.libaries.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.dalviza.blecardsdk.libaries.ble.data.ScanResult;
import com.dalviza.blecardsdk.libaries.ble.exception.BleException;

/**
 * 搜索设备：找到设备、连接就绪（服务已选、通知已打开），或失败（蓝牙未打开、超时未找到、断开）
 */
public interface ScanCallback {
    void onDeviceFound(ScanResult result);

    void onConnected(BluetoothGatt gatt);

    void onFailure(BleException exception);
}
