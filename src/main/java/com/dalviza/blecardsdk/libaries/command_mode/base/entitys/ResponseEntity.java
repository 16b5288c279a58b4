/*
 * Immutable status and hex data of one device reply; CardChannel.CommandHandler treats a status
 * starting with 00 as success.
 */
package com.dalviza.blecardsdk.libaries.command_mode.base.entitys;

/**
 * 设备应答帧的状态与数据（hex）
 */
public class ResponseEntity {
    private final String status;
    private final String data;

    public ResponseEntity(String status, String data) {
        this.status = status;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
