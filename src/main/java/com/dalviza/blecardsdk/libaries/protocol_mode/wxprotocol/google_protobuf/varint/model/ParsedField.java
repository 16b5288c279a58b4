package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.model;

/**
 * 解析出的一个 protobuf 字段
 */
public class ParsedField {
    public int kind;
    public WireTag tag;
    public String lengthHex;
    public String value;
    /** 该字段占用的 hex 字符数 */
    public int consumed;
}
