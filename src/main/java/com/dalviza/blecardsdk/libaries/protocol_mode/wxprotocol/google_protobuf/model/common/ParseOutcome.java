/*
 * Mutable holder for one parse: the raw text, the decoded packet and the result code. Each field
 * is null until its setter is called, so getPacket may return null.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.Packet;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ParsedMessage;

/**
 * 报文解析结果
 */
public class ParseOutcome {
    private String raw;
    private Packet<ParsedMessage> packet;
    private Constants.PARSE_RESULT result;

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public Packet<ParsedMessage> getPacket() {
        return packet;
    }

    public void setPacket(Packet<ParsedMessage> packet) {
        this.packet = packet;
    }

    public Constants.PARSE_RESULT getResult() {
        return result;
    }

    public void setResult(Constants.PARSE_RESULT result) {
        this.result = result;
    }
}
