/*
 * Encodes the base response as a nested message. Field 1 holds the error code as a varint and,
 * when errMsg is non-null, field 2 holds the message as UTF-8 bytes.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util.HexUtil;

import java.nio.charset.StandardCharsets;

/**
 * 应答包的基础应答（字段 1）：错误码与错误信息
 */
public class ClientInfo {
    private final int errCode;
    private final String errMsg;

    public ClientInfo(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        // With errCode 0 and a null errMsg, the inner text is field 1 alone. An empty errMsg still
        // adds field 2, with length 0.
        String inner = new FieldValue(Integer.toHexString(errCode), 0, 1).toString();
        if (errMsg != null) {
            inner += new FieldValue(HexUtil.bytesToHex(errMsg.getBytes(StandardCharsets.UTF_8)), 1, 2);
        }
        // The inner text is then wrapped as length-delimited field 1, whose key is 1<<3|2 = 10.
        return new FieldValue(inner, 1, 1).toString();
    }
}
