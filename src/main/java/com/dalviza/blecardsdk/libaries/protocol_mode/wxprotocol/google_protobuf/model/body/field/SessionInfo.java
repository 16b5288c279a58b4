/*
 * Writes field 1 as an empty length-delimited message: key 10, then encodeVarint of length "0",
 * with no payload.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;

/**
 * 下推包的基础信息（字段 1，空消息）
 */
public class SessionInfo {
    @Override
    public String toString() {
        return new FieldValue("", 1, 1).toString();
    }
}
