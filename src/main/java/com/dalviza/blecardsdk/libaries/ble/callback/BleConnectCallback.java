/*
 * BleManager calls onConnectSuccess at link-up, before discovery, and onDeviceIdentified once
 * notifications are set. It calls onConnectFail if Bluetooth is off or no service fits.
 */
package com.dalviza.blecardsdk.libaries.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.dalviza.blecardsdk.libaries.ble.exception.BleException;

public interface BleConnectCallback {
    void onConnectFail(BleException exception);

    void onConnectSuccess(BluetoothGatt gatt, int connectState);

    void onDisconnected(BluetoothGatt gatt, int status, BleException exception);

    /** 服务就绪、可以收发指令 */
    void onDeviceIdentified(String address);
}
