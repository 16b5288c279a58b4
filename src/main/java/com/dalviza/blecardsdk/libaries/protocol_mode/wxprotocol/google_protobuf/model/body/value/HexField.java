/*
 * A FieldValue subclass that adds no behavior; only the type marks a field given as hex.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value;

/**
 * 以 hex 数值给出的字段
 */
public class HexField extends FieldValue {
    public HexField(String value, int kind, int fieldNumber) {
        super(value, kind, fieldNumber);
    }
}
