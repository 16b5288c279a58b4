/*
 * Holds the fields parsed from a device's auth request, with the descriptor of field 1 kept by
 * ParsedMessage. Every field is set once in the constructor and read back through the getters.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.AuthField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.FieldDescriptor;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ParsedMessage;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.HexField;

/**
 * 设备的授权请求
 */
public class AuthBody extends ParsedMessage {
    /**
     * nonce and encryptData are HexField values, so they keep their content as hex text, as
     * FieldValue does.
     */
    private final HexField nonce;
    private final HexField encryptData;
    private final AuthField cipherType;
    private final FieldValue privateData;
    private final FieldValue sessionKey;
    private final FieldValue devInfo;

    /**
     * References are stored as given, with no checks, so a getter returns null whenever null was
     * passed here.
     */
    public AuthBody(FieldDescriptor descriptor, HexField nonce, HexField encryptData, AuthField cipherType,
                    FieldValue privateData, FieldValue sessionKey, FieldValue devInfo) {
        super(descriptor);
        this.nonce = nonce;
        this.encryptData = encryptData;
        this.cipherType = cipherType;
        this.privateData = privateData;
        this.sessionKey = sessionKey;
        this.devInfo = devInfo;
    }

    public HexField getNonce() {
        return nonce;
    }

    public HexField getEncryptData() {
        return encryptData;
    }

    public AuthField getCipherType() {
        return cipherType;
    }

    public FieldValue getPrivateData() {
        return privateData;
    }

    public FieldValue getDevInfo() {
        return devInfo;
    }
}
