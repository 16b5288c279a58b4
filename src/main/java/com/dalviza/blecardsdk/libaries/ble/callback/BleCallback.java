/*
 * Called from BleClient's GATT callbacks; replies to send arrive only through onSuccess, once per
 * notification.
 */
package com.dalviza.blecardsdk.libaries.ble.callback;

import com.dalviza.blecardsdk.libaries.ble.exception.BleException;

/**
 * 一次读、写或发送的结果：读到的值、写出的值，或发送后设备通知的应答
 */
public interface BleCallback {
    void onSuccess(byte[] data);

    void onFailure(BleException exception);
}
