/*
 * Gives a channel the device connection used for commands, its scan result and its connection
 * state.
 */
package com.dalviza.blecardsdk.libaries.card_service.session;

import com.dalviza.blecardsdk.libaries.ble.data.ScanResult;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ConnectionState;

public interface CardService {
    /** 指令经由的设备连接 */
    BleManager getDevice();

    ScanResult getScanResult();

    ConnectionState getConnectionState();
}
