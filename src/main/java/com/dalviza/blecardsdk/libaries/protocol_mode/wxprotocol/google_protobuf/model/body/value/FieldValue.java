/*
 * Turns one field value into protobuf hex text. It writes the key, then either the value as a
 * varint for kind 0, or the length and raw hex for any other kind.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.VarintCodec;

/**
 * 一个 protobuf 字段的值（hex）。kind 0 按 varint 编码，其它按长度前缀编码
 */
public class FieldValue {
    protected final String value;
    protected final int kind;
    protected final int fieldNumber;

    public FieldValue(String value, int kind, int fieldNumber) {
        this.value = value;
        this.kind = kind;
        this.fieldNumber = fieldNumber;
    }

    public String getValue() {
        return value;
    }

    public int getFieldNumber() {
        return fieldNumber;
    }

    @Override
    public String toString() {
        if (kind == 0) {
            return key(fieldNumber, 0) + VarintCodec.encodeVarint(value);
        }
        // The length is value.length()/2 bytes, so the value must be whole hex bytes: "ABCD" gives
        // length 2.
        return key(fieldNumber, 2) + VarintCodec.encodeVarint(Integer.toHexString(value.length() / 2)) + value;
    }

    public static String key(int fieldNumber, int wireType) {
        // Field 2 with wire type 2 gives 2<<3|2 = 18, which is hex "12" before varint encoding.
        return VarintCodec.encodeVarint(Integer.toHexString(fieldNumber << 3 | wireType));
    }
}
