package com.dalviza.blecardsdk.libaries.ble;

import java.util.UUID;

/**
 * 设备的 GATT 服务（24 协议）：手机写 WRITE_UUID，设备在 READ_UUID 上通知
 */
public class GattHelper {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /** 微信硬件服务：手机写 WX_WRITE_UUID，设备在 WX_INDICATE_UUID 上通知 */
    public static final UUID WX_SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WX_WRITE_UUID = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID WX_INDICATE_UUID = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
