package com.dalviza.blecardsdk.libaries.ble;

import java.util.UUID;

/**
 * 设备的 GATT 服务：手机写 WRITE_UUID，设备在 READ_UUID 上通知
 */
public class GattHelper {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
