/*
 * Holds an uploaded data message after parsing: the field 1 descriptor kept by ParsedMessage, the
 * data as a FieldValue, and the field naming its device data type.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.DeviceDataField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.FieldDescriptor;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ParsedMessage;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;

/**
 * 设备上送的数据
 */
public class PushBody extends ParsedMessage {
    private final FieldValue data;
    private final DeviceDataField deviceDataField;

    /**
     * References are stored unchecked; getData and getDeviceDataField return exactly what was
     * passed here.
     */
    public PushBody(FieldDescriptor descriptor, FieldValue data, DeviceDataField deviceDataField) {
        super(descriptor);
        this.data = data;
        this.deviceDataField = deviceDataField;
    }

    public FieldValue getData() {
        return data;
    }

    public DeviceDataField getDeviceDataField() {
        return deviceDataField;
    }
}
