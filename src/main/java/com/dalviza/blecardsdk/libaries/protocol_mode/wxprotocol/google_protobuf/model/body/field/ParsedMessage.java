/*
 * Base of the parsed upstream bodies AuthBody, InitBody and PushBody; it gives each of them the
 * descriptor of its field 1.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field;

/**
 * 设备上行、已解析的包体
 */
public abstract class ParsedMessage {
    protected final FieldDescriptor descriptor;

    protected ParsedMessage(FieldDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public FieldDescriptor getDescriptor() {
        return descriptor;
    }
}
