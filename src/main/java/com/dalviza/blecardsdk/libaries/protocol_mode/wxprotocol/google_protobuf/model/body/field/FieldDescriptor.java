/*
 * Records the kind, wire type and field number of a parsed message's field 1, as ParsedMessage
 * keeps it.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field;

/**
 * 字段 1（基础请求）的位置描述
 */
public class FieldDescriptor {
    public final int kind;
    public final int wireType;
    public final int fieldNumber;

    public FieldDescriptor(int kind, int wireType, int fieldNumber) {
        this.kind = kind;
        this.wireType = wireType;
        this.fieldNumber = fieldNumber;
    }
}
