package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.model;

/**
 * 字段键：wire type 与 field number
 */
public class WireTag {
    public String hex;
    public byte wireType;
    public byte fieldNumber;
    /** 0 = varint, 1 = length-delimited, -1 = unsupported */
    public int kind;
}
