/*
 * Plain holder of a parsed device data type field: wire type, field number, kind and matching
 * EmDeviceDataType, all public and final.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.WxEm;

/**
 * 设备数据类型字段
 */
public class DeviceDataField {
    public final int wireType;
    public final int fieldNumber;
    public final int kind;
    public final WxEm.EmDeviceDataType type;

    public DeviceDataField(int wireType, int fieldNumber, int kind, WxEm.EmDeviceDataType type) {
        this.wireType = wireType;
        this.fieldNumber = fieldNumber;
        this.kind = kind;
        this.type = type;
    }
}
