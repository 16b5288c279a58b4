/*
 * Plain holder of a parsed auth method field: its wire type, field number, kind and matching
 * EmAuthMethod, all public and final.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.WxEm;

/**
 * 授权方式字段
 */
public class AuthField {
    public final int wireType;
    public final int fieldNumber;
    public final int kind;
    public final WxEm.EmAuthMethod method;

    public AuthField(int wireType, int fieldNumber, int kind, WxEm.EmAuthMethod method) {
        this.wireType = wireType;
        this.fieldNumber = fieldNumber;
        this.kind = kind;
        this.method = method;
    }
}
