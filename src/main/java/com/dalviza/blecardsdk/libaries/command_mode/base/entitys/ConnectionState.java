/*
 * Connection states reported for a device by CardService.getConnectionState.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

public enum ConnectionState {
    DISCONNECTED, SCANNING, CONNECTING, CONNECTED, READY
}
