/*
 * Checks the varint helpers and PacketCodec on hex strings. A push frame built by buildPushData
 * and device frames assembled by hand are checked for length, command and body fields, and damaged
 * frames for the error the parser reports.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.Packet;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.PushBody;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.PushDataRequest;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.SessionInfo;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.Constants.PARSE_RESULT;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.ParseOutcome;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.WxEm;

import org.junit.Test;

public class PacketCodecTest {

    /** A device's send-data frame (cmd 10002): empty base request, the data, its type. */
    private static String deviceFrame(String data, String tail) {
        String body = new FieldValue("", 1, 1).toString() + new FieldValue(data, 1, 2)
                + new FieldValue("2711", 0, 3);
        // The header is FE01, a two-byte length, command 2712 and 0001, 16 hex characters in all;
        // the length counts header plus body in bytes, and tail lies beyond it.
        return "FE01" + String.format("%04X", (16 + body.length()) / 2) + "2712" + "0001" + body + tail;
    }

    @Test
    public void varintEncodesAndDecodes() {
        // 0x012C is 300: its low seven bits, 44 or 0x2C, get the continuation bit to become 0xAC,
        // then 300 >> 7 = 2 follows as 02.
        assertEquals("AC02", VarintCodec.encodeVarint("012C"));
        assertEquals("012c", VarintCodec.decodeVarint("AC02", true));
        // Two protobuf fields: tag 0A, field 1 length-delimited with the two bytes 0102, and tag
        // 10, field 2 varint with value 1.
        assertEquals(2, VarintCodec.parseFields("0A0201021001").size());
    }

    @Test
    public void pushFrameCarriesLengthCommandAndBody() {
        Packet<PushDataRequest> packet = PacketCodec.buildPushData(new SessionInfo(),
                new FieldValue("00A4000002DF01", 1, 2), WxEm.EmDeviceDataType.EDDT_manufatureSvr);
        String frame = packet.toString();
        // The declared length covers the whole frame, header included, in bytes.
        assertEquals(frame.length() / 2, Integer.parseInt(frame.substring(4, 8), 16));
        assertEquals("7531", frame.substring(8, 12));
        // After the 16-character header come field 1 empty, field 2 with tag 12, length 07 and the
        // seven-byte command, and field 3 with value 00 for the data type passed.
        assertTrue(frame.substring(16).startsWith("0A00" + "1207" + "00A4000002DF01" + "1800"));
    }

    @Test
    public void deviceDataFrameParses() {
        ParseOutcome outcome = PacketCodec.parse(deviceFrame("6F109000", ""));
        assertEquals(PARSE_RESULT.SUCCESS, outcome.getResult());
        PushBody body = (PushBody) outcome.getPacket().getBody();
        assertEquals("6F109000", body.getData().getValue());
        assertEquals(WxEm.EmDeviceDataType.EDDT_wxDeviceHtmlChatView, body.getDeviceDataField().type);
    }

    @Test
    public void badFramesAreReported() {
        String good = deviceFrame("9000", "");
        // Each frame differs from a good one in one way: a trailing extra byte, a missing last
        // byte, a wrong head, or unknown command bytes in place of 2712.
        assertEquals(PARSE_RESULT.ERROR_LENGTH_LONG, PacketCodec.parse(deviceFrame("9000", "AB")).getResult());
        assertEquals(PARSE_RESULT.ERROR_LENGTH, PacketCodec.parse(good.substring(0, good.length() - 2)).getResult());
        assertEquals(PARSE_RESULT.ERROR_HEAD, PacketCodec.parse("FE02" + good.substring(4)).getResult());
        assertEquals(PARSE_RESULT.ERROR_NO_CMD, PacketCodec.parse(good.substring(0, 8) + "1234" + good.substring(12)).getResult());
    }
}
