package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.DeviceDataField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.FieldDescriptor;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ParsedMessage;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;

/**
 * 设备上送的数据
 */
public class PushBody extends ParsedMessage {
    private final FieldValue sessionID;
    private final DeviceDataField deviceDataField;

    public PushBody(FieldDescriptor descriptor, FieldValue sessionID, DeviceDataField deviceDataField) {
        super(descriptor);
        this.sessionID = sessionID;
        this.deviceDataField = deviceDataField;
    }

    public FieldValue getSessionID() {
        return sessionID;
    }

    public DeviceDataField getDeviceDataField() {
        return deviceDataField;
    }
}
