/*
 * Builds the hex text of data pushed to a device by joining the session info, the data field and
 * the data type as varint field 3.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.SessionInfo;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.WxEm;

/**
 * 下推给设备的数据：基础信息、数据（字段 2）、数据类型（字段 3）
 */
public class PushDataRequest {
    private final SessionInfo session;
    private final FieldValue data;
    /**
     * Defaults to code 0, so field 3 is still written when setDataType is never called.
     */
    private WxEm.EmDeviceDataType dataType = WxEm.EmDeviceDataType.EDDT_manufatureSvr;

    public PushDataRequest(SessionInfo session, FieldValue data) {
        this.session = session;
        this.data = data;
    }

    public void setDataType(WxEm.EmDeviceDataType dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        // For example, EDDT_wxDeviceHtmlChatView gives Integer.toHexString(10001) = "2711" as the
        // varint value of field 3.
        return session.toString() + data + new FieldValue(Integer.toHexString(dataType.getCode()), 0, 3);
    }
}
