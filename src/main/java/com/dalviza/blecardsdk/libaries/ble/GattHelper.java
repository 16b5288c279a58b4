/*
 * UUID constants for the two GATT layouts the BLE code looks for, all built on the Bluetooth base
 * UUID, plus a null-tolerant service lookup. BleManager prefers the SERVICE_UUID set and falls
 * back to the WX set.
 */
package com.dalviza.blecardsdk.libaries.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * 设备的 GATT 服务（24 协议）：手机写 WRITE_UUID，设备在 READ_UUID 上通知
 */
public class GattHelper {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /** 发送指令的特征：即手机写的 WRITE_UUID */
    public static final UUID SEND_UUID = WRITE_UUID;
    /** 微信硬件服务：手机写 WX_WRITE_UUID，设备在 WX_INDICATE_UUID 上通知 */
    public static final UUID WX_SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WX_WRITE_UUID = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID WX_INDICATE_UUID = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it turns notifications on.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 连接上已发现的服务中按 UUID 选出的服务；没有连接或没有该服务时为 null
     */
    public static BluetoothGattService selectService(BluetoothGatt gatt, UUID serviceUuid) {
        // The result is also null before service discovery has finished, since getService only
        // searches discovered services.
        return gatt == null ? null : gatt.getService(serviceUuid);
    }
}
