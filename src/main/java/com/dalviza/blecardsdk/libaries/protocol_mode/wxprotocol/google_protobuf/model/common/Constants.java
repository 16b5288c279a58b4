/*
 * Lists the results a packet parse can report: success, or a length, head, command or protobuf
 * error.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common;

public class Constants {
    public enum PARSE_RESULT {
        SUCCESS,
        ERROR_LENGTH,
        ERROR_LENGTH_LONG,
        ERROR_HEAD,
        ERROR_NO_CMD,
        ERROR_PACKAGE_PROTOBUF_LENGTH,
        ERROR_PACKAGE_PROTOBUF_OTHER
    }
}
