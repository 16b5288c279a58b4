/*
 * Encodes and decodes framed packets whose header and protobuf-style body are carried as hex
 * strings, with two characters per byte. The three build methods create a body, then fill an
 * 8-byte header from it: length from the body's hex text, command from a command enum, and a
 * sequence number from a counter shared by every builder. The parse method checks the frame
 * (minimum size, declared length, FE01 prefix, known command) and then calls parsePacket. That
 * method splits the header, picks a body parser by command, and keeps any text past the declared
 * length as a tail. The body parsers split fields with VarintCodec and read values through
 * fieldText. Every public method is static synchronized, so they all serialize on the class lock.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint;

import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.SessionInfo;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ClientInfo;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.DeviceDataField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.ParsedMessage;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.FieldDescriptor;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.field.AuthField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.FieldValue;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.HexField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.value.ParamField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.AuthResponse;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.AuthBody;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.InitBody;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.InitResponse;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.PushBody;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.PushDataRequest;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.Constants;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.WxEm;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.ParseOutcome;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.header.PacketHeader;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.Packet;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.model.ParsedField;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util.StringUtil;

import java.util.List;

public class PacketCodec {

    /**
     * Counter shared by all builders through nextSequence. It starts at 0, so the first packet
     * built gets sequence "0001".
     */
    private static short sequence = 0;

    /**
     * The body is built and configured before the header, because the header length is computed
     * from the finished body's hex text. A null dataType leaves whatever data type the
     * PushDataRequest constructor set.
     */
    public synchronized static Packet<PushDataRequest> buildPushData(SessionInfo session, FieldValue data, WxEm.EmDeviceDataType dataType)
    {
        PacketHeader header = new PacketHeader();
        PushDataRequest body = new PushDataRequest(session, data);
        if (dataType != null) {
            body.setDataType(dataType);
        }
        // lengthHex halves the string length, so body.toString() is treated as hex with two
        // characters per byte.
        header.length = lengthHex(body.toString());
        header.command = cmdHex(WxEm.EmCmdID.ECI_PUSH_RECV_DATA);
        header.sequence = nextSequence();
        return new Packet<>(header, body);
    }

    /**
     * Same order as the other builders: body first, then length, command and the next sequence
     * value from the shared counter.
     */
    public synchronized static Packet<AuthResponse> buildAuthResponse(ClientInfo info, FieldValue state)
    {
        PacketHeader header = new PacketHeader();
        AuthResponse body = new AuthResponse(info, state);
        header.length = lengthHex(body.toString());
        header.command = cmdHex(WxEm.EmCmdID.ECI_RESP_AUTH);
        header.sequence = nextSequence();
        return new Packet<>(header, body);
    }

    /**
     * Each null optional argument skips its setter, so the body keeps its own default for that
     * field. All setters run before the length is taken, so the header length counts every field
     * set here.
     */
    public synchronized static Packet<InitResponse> buildInitResponse(ClientInfo info, ParamField authTicket, ParamField business,
                                                                      String deviceTypeValue,
                                                                      WxEm.EmInitScence scence,
                                                                      String userName,
                                                                      String nickName,
                                                                      WxEm.EmPlatformType platformTypeValue,
                                                                      String os,
                                                                      String domain,
                                                                      String ip,
                                                                      String lang)
    {
        PacketHeader header = new PacketHeader();
        InitResponse body = new InitResponse(info, authTicket, business);
        if (deviceTypeValue != null) {
            body.setDeviceType(deviceTypeValue);
        }

        if (scence != null) {
            body.setScence(scence);
        }

        if (userName != null) {
            body.setUserName(userName);
        }

        if (nickName != null) {
            body.setNickName(nickName);
        }

        if (platformTypeValue != null) {
            body.setPlatformType(platformTypeValue);
        }

        if (os != null) {
            body.setOs(os);
        }

        if (domain != null) {
            body.setDomain(domain);
        }

        if (ip != null) {
            body.setIp(ip);
        }

        if (lang != null) {
            body.setLang(lang);
        }

        // This must stay after the last setter; otherwise the header length would not include
        // fields added later.
        header.length = lengthHex(body.toString());
        header.command = cmdHex(WxEm.EmCmdID.ECI_RESP_INIT);
        header.sequence = nextSequence();
        return new Packet<>(header, body);
    }

    /**
     *  CMD -> Hex |
     *
     * @param eCmd
     */
    private synchronized static String cmdHex(WxEm.EmCmdID eCmd){
        // Formats the command code as four lowercase hex digits, for example a code of 20001
        // becomes "4e21".
        return String.format("%04x", eCmd.getCode());
    }

    /**
     * 包长 -> Hex |
     * 总包长（字节），包括8字节包头。
     *
     * @param responseBody
     */
    private synchronized static String lengthHex(String responseBody){
        // Adds 16 hex characters for the 8-byte header and divides by two to get bytes. For
        // example, a 20-character body gives (16 + 20) / 2 = 18, written "0012". An odd-length
        // body rounds down.
        return String.format("%04x", (16 + responseBody.length())/2);
    }

    /**
     * 全局sequence顺序递增 |
     */
    private synchronized static String nextSequence() {
        // The short overflows after 32767 to -32768. Because %x formats a Short as an unsigned
        // 16-bit value, the sequence runs "7fff", "8000", … "ffff", and then "0000". The
        // synchronized modifier stops two builders from taking the same value.
        sequence += 1;
        return String.format("%04x", sequence);
    }


    /**
     * 解析报文
     *
     * @param response
     */
    public synchronized static ParseOutcome parse(String response) {
        // Uppercasing lets lowercase input match the "FE01" prefix check. The raw text stored in
        // the outcome is this uppercased copy, not the caller's string.
        String data = response.toUpperCase();
        ParseOutcome parseOutcome = new ParseOutcome();
        parseOutcome.setRaw(data);
        // The text must be longer than the 16 hex characters of the header. Anything shorter gets
        // the same ERROR_LENGTH as a bad declared length.
        if (data.length() > 16) {
            // The original string is passed in; the hex parse inside accepts either case, so the
            // result is the same as with the uppercased copy.
            if (isLengthValid(response)) {
                // The first byte is the magic FE and the second is version 01; any other pair
                // gives ERROR_HEAD.
                if (data.startsWith("FE01")) {
                    if (isKnownCommand(data)) {
                        // Exceptions thrown while splitting or decoding the packet are turned into
                        // result codes here instead of reaching the caller.
                        try {
                            parseOutcome.setPacket(parsePacket(data));
                        }catch (Exception e){
                            e.printStackTrace();
                            // Reached, for example, when the declared length is under 8 bytes. The
                            // body end is then before position 16, so the substring call fails.
                            if(e instanceof StringIndexOutOfBoundsException){
                                parseOutcome.setResult(Constants.PARSE_RESULT.ERROR_PACKAGE_PROTOBUF_LENGTH);
                                return parseOutcome;
                            }
                            parseOutcome.setResult(Constants.PARSE_RESULT.ERROR_PACKAGE_PROTOBUF_OTHER);
                            return parseOutcome;
                        }
                        // A null packet means the command has no body parser, or that parser
                        // rejected the fields.
                        if (null == parseOutcome.getPacket()) {
                            parseOutcome.setResult(Constants.PARSE_RESULT.ERROR_PACKAGE_PROTOBUF_OTHER);
                        } else if (StringUtil.isEmpty(parseOutcome.getPacket().getTail())) {
                            parseOutcome.setResult(Constants.PARSE_RESULT.SUCCESS);
                        } else {
                            parseOutcome.setResult(Constants.PARSE_RESULT.ERROR_LENGTH_LONG);
                        }
                    } else {
                        parseOutcome.setResult(Constants.PARSE_RESULT.ERROR_NO_CMD);
                    }
                } else {
                    parseOutcome.setResult(Constants.PARSE_RESULT.ERROR_HEAD);
                }
            } else {
                parseOutcome.setResult(Constants.PARSE_RESULT.ERROR_LENGTH);
            }
        } else {
            parseOutcome.setResult(Constants.PARSE_RESULT.ERROR_LENGTH);
        }
        return parseOutcome;
    }

    /**
     * 解析完整的一条报文
     *
     * 包头: magic(1字节) version(1字节) length(2字节) command(2字节) sequence(2字节)，其后为 protobuf 包体，
     * 超出 length 的部分作为 tail 保留
     *
     * @param full
     */
    private static Packet<ParsedMessage> parsePacket(String full) {
        int bodyType = 0;
        ParsedMessage body = null;
        Packet<ParsedMessage> packet = null;
        PacketHeader header = new PacketHeader();
        // Fixed header offsets in hex characters: magic 0–2, version 2–4, length 4–8, command
        // 8–12, sequence 12–16.
        header.magic = full.substring(0, 2);
        header.version = full.substring(2, 4);
        header.length = full.substring(4, 8);
        header.command = full.substring(8, 12);
        header.sequence = full.substring(12, 16);
        // The command is changed to its decimal string so it can be matched below; for example
        // "2711" becomes "10001".
        String cmd = String.valueOf(Integer.parseInt(header.command, 16));
        // The declared length is in bytes, so it is doubled to get a character offset.
        // isLengthValid has already ensured this offset is not past the end of the text.
        String tail = full.substring(Integer.parseInt(header.length, 16) * 2);
        // The body is the text from the end of the header up to the declared length. For example,
        // a length of "000E" (14 bytes) gives characters 16–28, which is 6 body bytes.
        String protobufBody = full.substring(16, Integer.parseInt(header.length, 16) * 2);
        // Every listed command gets a type number, but only types 0, 1 and 2 have a body parser in
        // the next switch.
        switch (cmd) {
            case "10001":
                bodyType = 0;
                break;

            case "20001":
                bodyType = 3;
                break;

            case "20002":
                bodyType = 4;
                break;

            case "20003":
                bodyType = 5;
                break;

            case "30001":
                bodyType = 6;
                break;

            case "30002":
                bodyType = 7;
                break;

            case "30003":
                bodyType = 8;
                break;


            case "0":
                bodyType = 9;
                break;

            case "10002":
                bodyType = 1;
                break;

            case "10003":
                bodyType = 2;
                break;

            case "29999":
                bodyType = 10;
                break;

            default:
                bodyType = -1;
                break;
        }
        // Any other type, including -1 for commands not listed, leaves the body null.
        switch (bodyType){
            case 0:
                body = parseAuthBody(protobufBody);
                break;
            case 1:
                body = parsePushBody(protobufBody);
                break;
            case 2:
                body = parseInitBody(protobufBody);
                break;
            default:
                break;
        }
        // The packet is created only when the body parsed, so parse reports a null packet as
        // ERROR_PACKAGE_PROTOBUF_OTHER.
        if (null != body) {
            packet = new Packet<>(header, body);
            packet.setTail(tail);
        }
        return packet;
    }

    /**
     * 解析授权协议
     *
     * @param authBody
     */
    private static AuthBody parseAuthBody(String authBody) {
        // The labeled block gives an early exit: breaking out of it goes straight to return null.
        screenTag:
        {
            HexField nonce = null, encryptData = null;
            AuthField reqCipherType = null;
            FieldValue reqPrivateData = null;
            FieldValue devInfo = null;

            List<ParsedField> parsedFields = VarintCodec.parseFields(authBody);
            // The four required fields are descriptor, nonce, encryptData and reqCipherType, so
            // fewer than four parsed fields can never succeed.
            if (null == parsedFields || parsedFields.size() < 4) {
                break screenTag;
            }
            // Only the wire type and field number of field 1 are recorded; its value is not read.
            FieldDescriptor descriptor = null;
            for (int index = 0; index < parsedFields.size(); index++) {
                ParsedField field = parsedFields.get(index);
                // Each field number overwrites what it set before, so if a field appears twice the
                // later one wins.
                switch (field.tag.fieldNumber) {
                    case 1:
                        descriptor = new FieldDescriptor(
                                0,
                                field.tag.wireType,
                                field.tag.fieldNumber);
                        break;
                    // Fields 2 and 6 both write reqPrivateData, so whichever comes later in the
                    // body is the one kept.
                    case 2:
                        String value = fieldText(field);
                        if (!StringUtil.isEmpty(value)) {
                            reqPrivateData = new FieldValue(
                                    value,
                                    1,
                                    field.tag.fieldNumber);
                        }
                        break;
                    case 3:
                        value = fieldText(field);
                        if (!StringUtil.isEmpty(value)) {
                            nonce = new HexField(
                                    value,
                                    0,
                                    field.tag.fieldNumber);
                        }
                        break;
                    case 4:
                        value = fieldText(field);
                        if (!StringUtil.isEmpty(value)) {
                            encryptData = new HexField(
                                    value,
                                    0,
                                    field.tag.fieldNumber);
                        }
                        break;
                    case 5:
                        value = fieldText(field);
                        if (!StringUtil.isEmpty(value)) {
                            // The value is read as hex. A non-hex value throws
                            // NumberFormatException, which parse's catch turns into
                            // ERROR_PACKAGE_PROTOBUF_OTHER. A method that matches neither constant
                            // leaves reqCipherType null, and the whole body is then rejected.
                            if (WxEm.EmAuthMethod.EAM_md5.getEncrypt() == Integer.parseInt(value, 16)) {
                                reqCipherType = new AuthField(
                                        field.tag.wireType,
                                        field.tag.fieldNumber,
                                        0,
                                        WxEm.EmAuthMethod.EAM_md5);
                            } else if (WxEm.EmAuthMethod.EAM_macNoEncrypt.getEncrypt() == Integer.parseInt(value, 16)) {
                                reqCipherType = new AuthField(
                                        field.tag.wireType,
                                        field.tag.fieldNumber,
                                        0,
                                        WxEm.EmAuthMethod.EAM_macNoEncrypt);
                            }
                        }
                        break;
                    case 6:
                        value = fieldText(field);
                        if (!StringUtil.isEmpty(value)) {
                            reqPrivateData = new FieldValue(
                                    value,
                                    1,
                                    field.tag.fieldNumber);
                        }
                        break;
                    case 7:
                        value = fieldText(field);
                        if (!StringUtil.isEmpty(value)) {
                            devInfo = new FieldValue(
                                    value,
                                    1,
                                    field.tag.fieldNumber);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Only these four fields are required; private data and device info may be null. The
            // sixth constructor argument is always null here.
            if (null != descriptor && null != nonce && null != encryptData && null != reqCipherType) {
                return new AuthBody(
                        descriptor,
                        nonce,
                        encryptData,
                        reqCipherType,
                        reqPrivateData,
                        null,
                        devInfo);
            }
        }
        return null;
    }

    /**
     * 初始化字段协议
     *
     * @param initBody
     */
    private static InitBody parseInitBody(String initBody) {
        screenTag:
        {
            FieldValue model = null;
            FieldValue authTicket = null;
            FieldDescriptor descriptor = null;
            List<ParsedField> parsedFields = VarintCodec.parseFields(initBody);
            // Only the descriptor is required, so one field is enough to try.
            if (null == parsedFields || parsedFields.size() < 1) {
                break screenTag;
            }
            for (int index = 0; index < parsedFields.size(); index++) {
                ParsedField field = parsedFields.get(index);
                switch (field.tag.fieldNumber) {
                    case 1:
                        descriptor = new FieldDescriptor(
                                0,
                                field.tag.wireType,
                                field.tag.fieldNumber);
                        break;
                    case 2:
                        String value = fieldText(field);
                        // The model is kept only when the value equals the decimal string of one
                        // of these seven filter codes. Any other value leaves model null, but the
                        // body is still returned.
                        if (Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_model.getCode()).equals(value) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_os.getCode()).equals(value) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_platformType.getCode()).equals(value) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_time.getCode()).equals(value) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_timeString.getCode()).equals(value) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_timeZone.getCode()).equals(value) ||
                                Byte.toString(WxEm.EmInitRespFieldFilter.EIRFF_userNickName.getCode()).equals(value)) {
                            model = new FieldValue(
                                    value,
                                    1,
                                    field.tag.fieldNumber);
                        }
                        break;
                    case 3:
                        value = fieldText(field);
                        // An empty text, including the "" that fieldText returns after a decode
                        // failure, counts as a missing ticket.
                        if (!StringUtil.isEmpty(value)) {
                            authTicket = new FieldValue(
                                    value,
                                    1,
                                    field.tag.fieldNumber);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Without field 1 the body is rejected, even if a model or ticket was found.
            if (null != descriptor) {
                return new InitBody(descriptor, model, authTicket);
            }
        }
        return null;
    }

    /**
     * 推送设备数据协议
     *
     * @param pushBody
     */
    private static PushBody parsePushBody(String pushBody) {
        screenTag:
        {
            FieldValue data = null;
            DeviceDataField deviceDataField = null;
            FieldDescriptor descriptor = null;
            List<ParsedField> parsedFields = VarintCodec.parseFields(pushBody);
            // Fewer than two fields can never supply both the descriptor and the data.
            if (null == parsedFields || parsedFields.size() < 2) {
                break screenTag;
            }
            for (int index = 0; index < parsedFields.size(); index++) {
                ParsedField field = parsedFields.get(index);
                switch (field.tag.fieldNumber) {
                    case 1:
                        descriptor = new FieldDescriptor(
                                0,
                                field.tag.wireType,
                                field.tag.fieldNumber);
                        break;
                    case 2:
                        String value = fieldText(field);
                        // An empty or undecodable value leaves data null, and the check at the end
                        // then rejects the body.
                        if (!StringUtil.isEmpty(value)) {
                            data = new FieldValue(
                                    value,
                                    0,
                                    field.tag.fieldNumber);
                        }
                        break;
                    case 3:
                        value = fieldText(field);
                        if (!StringUtil.isEmpty(value)) {
                            // An unrecognised data type leaves deviceDataField null. The body is
                            // still built, because only the descriptor and the data are
                            // required.
                            if (WxEm.EmDeviceDataType.EDDT_manufatureSvr.getCode() == Integer.parseInt(value, 16)) {
                                deviceDataField = new DeviceDataField(
                                        field.tag.wireType,
                                        field.tag.fieldNumber,
                                        1,
                                        WxEm.EmDeviceDataType.EDDT_manufatureSvr);
                            } else if (WxEm.EmDeviceDataType.EDDT_wxWristBand.getCode() == Integer.parseInt(value, 16)) {
                                deviceDataField = new DeviceDataField(
                                        field.tag.wireType,
                                        field.tag.fieldNumber,
                                        1,
                                        WxEm.EmDeviceDataType.EDDT_wxWristBand);
                            } else if (WxEm.EmDeviceDataType.EDDT_wxDeviceHtmlChatView.getCode() == Integer.parseInt(value, 16)) {
                                deviceDataField = new DeviceDataField(
                                        field.tag.wireType,
                                        field.tag.fieldNumber,
                                        1,
                                        WxEm.EmDeviceDataType.EDDT_wxDeviceHtmlChatView);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // The descriptor and the data are both required; deviceDataField may be null.
            if (null != descriptor && null != data) {
                return new PushBody(descriptor, data, deviceDataField);
            }
        }
        return null;
    }

    /**
     * 解码对应field的val，类型为 0 时按 varint 解码
     *
     * @param parsedField
     */
    private static String fieldText(ParsedField parsedField) {
        // Defaults to "". A decode failure therefore reads as an empty value, which the callers'
        // isEmpty checks treat as an absent field.
        String text = "";
        try {
            // Kind 0 values go through the varint decoder; all other kinds return the stored text
            // unchanged.
            text = (parsedField.kind == 0) ?
                    VarintCodec.decodeVarint(parsedField.value,true) :
                    parsedField.value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 是否协议长度校验成功
     *
     * @param data
     */
    private static boolean isLengthValid(String data) {
        // Reads the declared byte count from header characters 4–8 and checks that the text holds
        // at least that many bytes. For example, "000E" needs at least 28 characters. Extra text
        // passes here and is reported later as a tail.
        int actualLength = Integer.parseInt(data.substring(4, 8), 16);
        return ((data.length() / 2) >= actualLength);
    }

    /**
     *  是否已知命令
     *
     * @param data
     */
    private static boolean isKnownCommand(String data) {
        boolean isKnown = false;
        String rawCmd = data.substring(8, 12);
        // Each CMD_IDS entry is read as decimal while the header command is read as hex. For
        // example, the header "2711" matches an entry "10001".
        for (String knownCmd : WxEm.CMD_IDS) {
            if (Integer.parseInt(rawCmd, 16) == Integer.parseInt(knownCmd)) {
                isKnown = true;
                // 找到一个匹配 即停止检索
                break;
            }
        }
        return isKnown;
    }
}
