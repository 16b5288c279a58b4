/*
 * Pairs a frame header with a typed body and keeps any text found past the declared length as the
 * tail. toString gives the header and body text in upper case.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.header.PacketHeader;

/**
 * 一帧报文：包头 + protobuf 包体（hex），超出包长的部分为 tail
 */
public class Packet<T> {
    private final PacketHeader header;
    private final T body;
    private String tail;

    public Packet(PacketHeader header, T body) {
        this.header = header;
        this.body = body;
    }

    public PacketHeader getHeader() {
        return header;
    }

    public T getBody() {
        return body;
    }

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    @Override
    public String toString() {
        // The tail is left out, and the body is joined through its own toString.
        return (header.toString() + body).toUpperCase();
    }
}
