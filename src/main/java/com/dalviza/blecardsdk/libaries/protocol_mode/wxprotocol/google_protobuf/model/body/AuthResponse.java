/*
 * Builds the hex text of the reply to a device auth request from a base response and an optional
 * state field.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ClientInfo;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;

/**
 * 对设备授权请求的应答
 */
public class AuthResponse {
    private final ClientInfo info;
    private final FieldValue state;

    public AuthResponse(ClientInfo info, FieldValue state) {
        this.info = info;
        this.state = state;
    }

    @Override
    public String toString() {
        // A null state adds nothing, so the reply is then the base response alone.
        return info.toString() + (state == null ? "" : state.toString());
    }
}
