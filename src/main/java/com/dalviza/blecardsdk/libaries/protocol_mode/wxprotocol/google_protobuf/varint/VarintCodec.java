/*
 * Encodes and decodes protobuf-style base-128 varints held as hex strings, and splits a
 * hex-encoded message into fields. parseFields calls parseField repeatedly. parseField reads the
 * key varint with readVarint and turns it into a wire type and field number through parseWireTag
 * and decodeVarint. It then reads either a varint value or a length prefix followed by that many
 * bytes. Lengths and offsets are counted in hex characters, two per byte, so consumed can be
 * passed straight to substring.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.model.ParsedField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.model.VarintResult;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.model.WireTag;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util.HexUtil;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VarintCodec {
    /**
     * Encode Number To Varint
     */
    public synchronized static String encodeVarint(String hex) {
        // The input is a plain hex number, not varint bytes, and Long.parseLong throws on values
        // above Long.MAX_VALUE.
        long num = Long.parseLong(hex, 16);

        byte[] result = new byte[8];
        int i = 0;
        // Emits seven bits per byte, lowest group first, and sets the 0x80 continuation flag while
        // higher bits remain. For 0x12C (300) the first byte is 0xAC, num becomes 2 and the last
        // byte is 0x02, giving AC 02.
        while ((num & 0xffffffffffffff80L) != 0l) {
            result[i] = (byte) ((num & 0x7f) | 0x80);
            num >>>= 7;
            i++;
        }
        // The last group gets no continuation flag, and result[i] is still zero here, so this
        // stores num alone.
        result[i] = (byte) (num | result[i]);
        byte[] resultFilter = new byte[i + 1];
        System.arraycopy(result, 0, resultFilter, 0, i + 1);
        return HexUtil.bytesToHex(resultFilter);
    }

    /**
     * Parse ProtocBuf fields from a hex string; null on a bad field or after more than 100 fields
     */
    public synchronized static List<ParsedField> parseFields(String hex) {
        List<ParsedField> results = new ArrayList<>();
        int fieldCount = 0;
        while (true) {
            fieldCount++;
            ParsedField field = parseField(hex);
            if (field == null) {
                // A single bad field throws away every field already read.
                results = null;
                break;
            }
            results.add(field);
            // consumed is in hex characters, so this drops exactly the field just parsed.
            hex = hex.substring(field.consumed);
            // The empty check runs before the count check, so a 101st field that ends the input is
            // still accepted, while input left after it gives null.
            if (StringUtil.isEmpty(hex)) {
                break;
            } else if (fieldCount > 100) {
                results = null;
                break;
            }
        }
        return results;
    }

    /**
     * Parse a single ProtocBuf field
     */
    public synchronized static ParsedField parseField(String hex) {
        ParsedField parsedField = null;
        // Returns null when no byte in the input ends the varint.
        VarintResult key = readVarint(hex);
        if (null == key) {
            return parsedField;
        }

        WireTag wt = parseWireTag(key.hex);
        if (null == wt) {
            return parsedField;
        }
        // Wire types other than 0 and 2 have kind -1, fall to default and leave parsedField null.
        switch (wt.kind) {
            case 0: {
                parsedField = new ParsedField();
                parsedField.kind = wt.kind;
                // The value stays in its encoded varint form and is not decoded here.
                VarintResult value = readVarint(hex.substring(key.length));
                parsedField.tag = wt;
                parsedField.lengthHex = "";
                if (value == null) {
                    return null;
                }
                parsedField.value = value.hex;
                parsedField.consumed = key.length + value.length;
                break;
            }
            case 1: {
                parsedField = new ParsedField();
                parsedField.kind = wt.kind;
                parsedField.tag = wt;

                VarintResult length = readVarint(hex.substring(key.length));
                if (length == null) {
                    return null;
                }
                parsedField.lengthHex = length.hex;
                int dataStartIndex = key.length + length.length;
                long declaredLen;
                try {
                    // Decodes the length prefix into a byte count. For example, prefix 05 means 5
                    // bytes, read as 10 hex characters.
                    declaredLen = Long.parseLong(decodeVarint(parsedField.lengthHex, true), 16);
                } catch (NumberFormatException e) {
                    return null;
                }
                // Compares against the bytes left after the prefix, so the substring stays in
                // range and the int cast cannot overflow.
                if (declaredLen < 0 || declaredLen > (hex.length() - dataStartIndex) / 2) {
                    return null;
                }
                int intLen = (int) declaredLen;
                intLen *= 2;
                parsedField.value = hex.substring(dataStartIndex, dataStartIndex + intLen);
                if (StringUtil.isEmpty(parsedField.value)) {
                    if (intLen != 0) {
                        throw new RuntimeException("parse protocol value is Error!");
                    }
                }
                parsedField.consumed = key.length + length.length + intLen;
                break;
            }
            default:
                break;
        }

        return parsedField;
    }

    /**
     * Read Varint From HexString
     */
    public static VarintResult readVarint(String hex) {
        String[] bytes = HexUtil.splitBytes(hex);
        boolean isComplete = false;
        VarintResult result = null;
        for (int i = 0; i < bytes.length; i++) {
            String byteStr = bytes[i];
            int tmp = Integer.parseInt(byteStr, 16);
            // A byte with the high bit set continues the varint. The first byte with it clear ends
            // it, so for C0 C4 07 the result is hex C0C407 with length 6.
            if ((tmp & 0x80) != 0) {
                continue;
            } else {
                result = new VarintResult();
                result.length = (i + 1) * 2;
                result.hex = hex.substring(0, ((i + 1) * 2)).toUpperCase();
                isComplete = true;
            }
            if (isComplete) {
                break;
            }
        }
        return result;
    }

    /**
     * parse Wire Tag From HexString
     */
    public static WireTag parseWireTag(String hex) {
        WireTag result = null;
        try {
            String realKey = decodeVarint(hex, true);
            long intKey = Long.parseLong(realKey, 16);
            result = new WireTag();
            result.hex = hex;
            // The low three bits hold the wire type and the rest hold the field number, so key
            // 0x08 gives type 0, field 1. The byte cast keeps only eight bits of the field number.
            result.wireType = (byte) (intKey & 7L);
            result.fieldNumber = (byte) (intKey >> 3);

            // kind: 0 = varint, 1 = length-delimited, -1 = unsupported
            switch (result.wireType) {
                case 0: {
                    result.kind = 0;
                    break;
                }
                case 2: {
                    result.kind = 1;
                    break;
                }
                default: {
                    result.kind = -1;
                    break;
                }
            }
        } catch (NumberFormatException e) {
            // On unparsable hex the result stays null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decode Varint Number To Normal Number String Format
     *
     * @return string
     */
    public synchronized static String decodeVarint(String hex, boolean needConvertFromHexStr) {
        if (needConvertFromHexStr) {
            // The varint bytes are reversed so that its last byte becomes the most significant
            // part of the parsed number.
            hex = HexUtil.reverseByteOrder(hex);
        }
        long varint = Long.parseLong(hex, 16);

        int i = 0;
        long result = 0L;
        while (true) {
            i++;
            // Takes seven bits from each byte, dropping the continuation bit. For AC02 reversed to
            // 0x02AC, the first pass gives 0x2C and the shift by 8 leaves 2, which adds 2 << 7 =
            // 256, for 300 in total.
            result |= (varint & 0b01111111) << (i - 1) * 7;
            if ((varint >> 7) == 0) {
                break;
            }
            varint >>= 8;
        }
        return toEvenHex(result);
    }

    /**
     * Long.toHexString gives lowercase digits, and a leading zero pads odd lengths, so 0x12C
     * becomes 012c.
     */
    private static String toEvenHex(long value) {
        String hex = Long.toHexString(value);
        StringBuilder builder = new StringBuilder(hex);
        if (builder.toString().length() % 2 == 0) {
            return (builder.toString());
        }
        builder.insert(0, "0");
        return builder.toString();
    }
}
