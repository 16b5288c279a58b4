/*
 * Builds the hex text of the reply to a device init request. The base response and two optional
 * parameter fields are given at construction. Each setter adds one more field to a map keyed by
 * field number: text goes in as UTF-8 bytes with a length prefix, and numbers go in as varints.
 * toString then writes the base response, the two parameters when they are non-null, and finally
 * the map in ascending field order.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ClientInfo;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.ParamField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.WxEm;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * 对设备初始化请求的应答；可选字段按字段号顺序编码
 */
public class InitResponse {
    private final ClientInfo info;
    private final ParamField authTicket;
    private final ParamField business;
    /**
     * A TreeMap makes the output follow field number, not call order. Calling a setter twice
     * replaces the earlier value for that number.
     */
    private final Map<Integer, FieldValue> optional = new TreeMap<>();

    public InitResponse(ClientInfo info, ParamField authTicket, ParamField business) {
        this.info = info;
        this.authTicket = authTicket;
        this.business = business;
    }

    private void text(int fieldNumber, String s) {
        // Stored as kind 1, which is length-delimited. A null string throws NullPointerException
        // from getBytes.
        optional.put(fieldNumber, new FieldValue(HexUtil.bytesToHex(s.getBytes(StandardCharsets.UTF_8)), 1, fieldNumber));
    }

    private void number(int fieldNumber, int n) {
        // Stored as kind 0, a varint. For example, setPlatformType(EPT_andriod) stores hex "2"
        // under field 12, whose key is 12<<3|0 = 96.
        optional.put(fieldNumber, new FieldValue(Integer.toHexString(n), 0, fieldNumber));
    }

    public void setScence(WxEm.EmInitScence scence) {
        number(5, scence.getCode());
    }

    public void setNickName(String nickName) {
        text(11, nickName);
    }

    public void setPlatformType(WxEm.EmPlatformType platformType) {
        number(12, platformType.getCode());
    }

    public void setDeviceType(String deviceType) {
        text(13, deviceType);
    }

    public void setOs(String os) {
        text(14, os);
    }

    public void setUserName(String userName) {
        text(18, userName);
    }

    public void setDomain(String domain) {
        text(19, domain);
    }

    public void setIp(String ip) {
        text(20, ip);
    }

    public void setLang(String lang) {
        text(21, lang);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(info.toString());
        if (authTicket != null) {
            sb.append(authTicket);
        }
        if (business != null) {
            sb.append(business);
        }
        for (FieldValue f : optional.values()) {
            sb.append(f);
        }
        return sb.toString();
    }
}
