/*
 * Holds the fields parsed from a device's init request: the shared descriptor of field 1 plus two
 * field values, all fixed at construction.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.FieldDescriptor;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ParsedMessage;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;

/**
 * 设备的初始化请求
 */
public class InitBody extends ParsedMessage {
    private final FieldValue model;
    private final FieldValue authTicket;

    /**
     * Arguments are stored as given, with no checks, so either value may come back null.
     */
    public InitBody(FieldDescriptor descriptor, FieldValue model, FieldValue authTicket) {
        super(descriptor);
        this.model = model;
        this.authTicket = authTicket;
    }

    public FieldValue getModel() {
        return model;
    }

    public FieldValue getAuthTicket() {
        return authTicket;
    }
}
