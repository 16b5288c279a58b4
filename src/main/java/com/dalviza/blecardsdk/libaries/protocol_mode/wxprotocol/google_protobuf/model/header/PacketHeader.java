/*
 * Holds the eight header bytes as hex text fields and joins them in order. length, command and
 * sequence stay null until they are set.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.header;

/**
 * 包头: magic(1字节) version(1字节) length(2字节) command(2字节) sequence(2字节)
 */
public class PacketHeader {
    public String magic = "FE";
    public String version = "01";
    public String length;
    public String command;
    public String sequence;

    @Override
    public String toString() {
        // An unset field shows up as "null" in the result.
        return magic + version + length + command + sequence;
    }
}
