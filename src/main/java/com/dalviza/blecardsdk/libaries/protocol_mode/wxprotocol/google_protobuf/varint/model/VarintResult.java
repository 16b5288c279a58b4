package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.model;

/**
 * 读出的 varint：原始 hex 及其 hex 字符数
 */
public class VarintResult {
    public String hex;
    public int length;
}
