/*
 * A FieldValue subclass that adds no behavior; only the type marks a reply parameter.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value;

/**
 * 应答中的参数字段
 */
public class ParamField extends FieldValue {
    public ParamField(String value, int kind, int fieldNumber) {
        super(value, kind, fieldNumber);
    }
}
