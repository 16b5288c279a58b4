/*
 * Moves command frames to and from a BLE reader over GATT and wraps them as typed commands.
 * exchange lets one caller in at a time through a busy flag. _doCommand then has sendData split
 * the payload into packets that start with 0x33, carry a countdown packet number and end in an XOR
 * checksum, and writeChunks pushes each packet as GATT writes of at most 20 bytes, waiting for
 * markWriteReady between writes. pushBytes appends incoming bytes to a shared ring buffer, which
 * receiveFrame and parseResponse drain to rebuild the reply. All state is static, so attachGatt
 * must run first to set the GATT handle and the packet sizes for the reader mode.
 */
package com.lannovio.bluetooth.manage;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BleTransport {

    /**
     * maxLength caps a whole payload in either direction, packetSize is the largest packet
     * parseResponse accepts, and chunkSize is the payload carried by each outgoing packet.
     * attachGatt overwrites the last two.
     */
    private static int maxLength = 1140,
            packetSize = 20,
            chunkSize = 14;
    private static BluetoothGatt gatt = null;
    private static int timeoutMs = 5000;
    /**
     * writeChunks clears this before each GATT write and markWriteReady sets it again; writeChunks
     * waits on it, so only one write is in flight at a time.
     */
    private static boolean writeReady = true;
    private static RingBuffer frameReader = new RingBuffer();
    /**
     * Frame index of the last command sent, kept in 0–15; parseResponse matches the reply's index
     * byte against it.
     */
    private static int sequence = 0;
    /**
     * Second byte of the last rebuilt reply. It is -1 while parsing and after a parse that failed.
     */
    public static byte status = 0;
    static String hexText = "516856fd5730533a80544e915145503c";

    public static void attachGatt(BluetoothGatt bluetoothGatt) {
        // Mode 3 uses 100-byte packets carrying 95 payload bytes. Otherwise packets are 20 bytes
        // carrying 14, and 14 plus the 5 framing bytes gives 19 bytes, which fits one GATT write.
        if (BleCardApi.readerMode == 3) {
            packetSize = 100;
            chunkSize = packetSize - 5;
        } else {
            packetSize = 20;
            chunkSize = packetSize - 6;
        }
        gatt = bluetoothGatt;
        // Drops buffered bytes and clears busy, so a command left running against an earlier
        // handle does not block exchange.
        reset();
        busy = false;
    }

    public static void reset() {
        frameReader.clear();
    }

    /**
     * Appends received bytes for parseResponse to consume; the return value is always 0.
     */
    public static int pushBytes(byte[] buf, int off, int len) {
        frameReader.write(buf, off, len);
        return 0;
    }

    private static int available() {
        return frameReader.getAvailable();
    }

    private static int readBytes(byte[] buf, int off, int len) {
        return frameReader.read(buf, off, len);
    }

    /**
     * XORs bytes 1 to len-1 and skips the 0x33 start byte. For a packet with n data bytes, callers
     * pass n + 4, which covers index, packet number, length and data.
     */
    private static byte checksum(byte[] data, int len) {
        byte chkSum = 0x00;
        for (int i = 1; i < len; i++) {
            chkSum ^= data[i];
        }
        return chkSum;
    }

    /**
     * Retries parseResponse until it returns a payload length or its own timeout (-2). A -3 (bad
     * frame) restarts parsing on the bytes that follow. After timeoutMs (5000 ms) in total it
     * returns -2.
     */
    public static int receiveFrame(byte[] data) {
        int ret = -1;
        int defTimeoutMs = timeoutMs;
        // Local copy of the index that sendData used for the request, narrowed to a byte so it
        // compares directly with pack[1].
        byte sequence = (byte) BleTransport.sequence;
        long prevTime = System.currentTimeMillis();

        do {
            ret = parseResponse(sequence, data);
            if (ret > 0 || ret == -2) {
                return ret;
            }
        } while (System.currentTimeMillis() - prevTime <= defTimeoutMs);

        BleCardApi.obuData.reportEvent(65538, 0);
        return -2;
    }

    /*================================================================================================
        | Start(51)|Index(1)|Package SN(1)|Length(1)| Data(Length)| Check sum(1) |
    ================================================================================================*/
    public static int parseResponse(byte sequence, byte[] data) {
        // Waits up to timeoutMs for the first packet; after each accepted packet the wait shrinks
        // to 1000 ms and the clock restarts.
        int defTimeoutMs = timeoutMs,
                pack_sn = 0,
                pos = 0;
        boolean firstpackage = false;
        // state of the last packet, carried over to the next one: good, repeated (neither) or lost
        boolean goodFrame = true,
                lostPacket = false;
        long prevTime = System.currentTimeMillis();
        // Sized by attachGatt; a packet longer than this fails the length check below.
        byte[] pack = new byte[packetSize];

        status = -1;

        nextPacket:
        for (; ; ) {
            // Bytes other than the 0x33 start marker are thrown away one at a time until a packet
            // start appears.
            if (readBytes(pack, 0, 1) > 0) {
                if (pack[0] == 0x33) {
                    for (; ; ) {
                        if (available() >= 4) {
                            // Reads index, packet number, length and the byte after the length
                            // (the first data byte, or the checksum when the length is 0); the len
                            // bytes read later complete the data and the checksum.
                            if (readBytes(pack, 1, 4) != 4) {
                                BleCardApi.obuData.reportEvent(65548, 0);
                                return -3;
                            }

                            int len = pack[3] & 0xff;

                            // With 20-byte packets, len can be at most 15.
                            if (len + 5 > pack.length) {
                                BleUtil.writeLog("receive length err:" + len);
                                BleCardApi.obuData.reportEvent(65548, 0);
                                return -3;
                            }

                            for (; ; ) {
                                if (available() >= len)
                                    break;
                                else
                                    BleUtil.sleepMs(30);

                                if ((System.currentTimeMillis() - prevTime) > defTimeoutMs) {
                                    BleCardApi.obuData.reportEvent(65538, 0);
                                    return -2;
                                }
                            }

                            if (readBytes(pack, 5, len) != len) {
                                BleCardApi.obuData.reportEvent(65548, 0);
                                return -3;
                            }

                            BleUtil.writeLog("recv frame:" + BleUtil.bytesToHex(pack, 0, len + 4));
                            // The checksum received at pack[len + 4] must equal the XOR of the
                            // index through the last data byte.
                            byte chkSum = checksum(pack, len + 4);

                            if (pack[len + 4] != chkSum) {
                                BleCardApi.obuData.reportEvent(65549, 0);
                                BleUtil.writeLog("receive checksum err:(" + chkSum + "," + pack[len + 4] + ")");
                                return -3;
                            }

                            //check packet sn error or lost packet
                            byte lastsn = (byte) (pack[2] & 0x7F);
                            // Bit 7 marks the first packet, and the low 7 bits count down to 0 on
                            // the last one. Example: a 30-byte reply in 14-byte chunks arrives
                            // numbered 0x82, 1, 0.
                            if ((pack[2] & 0x80) == 0x80) {//start of frame
                                pack_sn = lastsn;
                                goodFrame = true;
                                lostPacket = false;
                                pos = 0;
                                firstpackage = true;
                            } else {//next packet
                                // Checks against the previous number. The same number is a repeat
                                // and is skipped without copying; one lower is the next packet;
                                // anything else is a gap and fails with -3. When the previous
                                // number is 0, including before any start packet, the last verdict
                                // is kept.
                                if (pack_sn != 0) {
                                    //detect repeated or lost packet
                                    if (pack_sn == lastsn) {
                                        goodFrame = false;
                                        lostPacket = false;
                                    } else if (pack_sn == lastsn + 1) {
                                        goodFrame = true;
                                        lostPacket = false;
                                    } else {
                                        goodFrame = false;
                                        lostPacket = true;
                                    }
                                }
                                pack_sn = lastsn;
                            }

                            if (goodFrame) {
                                // Rebuilt data may not exceed maxLength, which is the size of the
                                // buffer _doCommand supplies.
                                if ((pos + len) > maxLength) {
                                    BleCardApi.obuData.reportEvent(65548, 0);
                                    return -3;
                                } else {
                                    System.arraycopy(pack, 4, data, pos, len);
                                    pos += len;
                                }
                            } else if (lostPacket) {
                                BleUtil.writeLog("lost packet!");
                                BleCardApi.obuData.reportEvent(65548, 0);
                                return -3;
                            }

                            defTimeoutMs = 1000;
                            prevTime = System.currentTimeMillis();

                            // Number 0 ends the frame. It is accepted only after a start packet,
                            // and only when the index matches the request or has bit 4 set;
                            // sequence stays within 0–15, so its own index never has that bit.
                            if (lastsn == 0) {
                                if (!firstpackage) {
                                    System.out.println("receive Package SN err");
                                    BleCardApi.obuData.reportEvent(65548, 0);
                                    return -3;
                                } else if (((pack[1] & 16) == 16) || (sequence == pack[1])) {
                                    status = data[1];
                                    BleUtil.writeLog("recv data:" + BleUtil.bytesToHex(data, 0, pos));
                                    System.out.println("recvBleFrame: len = " + pos);
                                    return pos;
                                } else {
                                    System.out.println("receive Package SN err");
                                    BleCardApi.obuData.reportEvent(65548, 0);
                                    return -3;
                                }
                            }
                            // More packets follow, so scanning resumes for the next start byte
                            // under the shortened timeout.
                            continue nextPacket;
                        } else {
                            BleUtil.sleepMs(30);
                        }

                        if ((System.currentTimeMillis() - prevTime) > defTimeoutMs) {
                            BleCardApi.obuData.reportEvent(65538, 0);
                            return -2;
                        }
                    }
                }
            } else {
                BleUtil.sleepMs(100);
            }

            if ((System.currentTimeMillis() - prevTime) > defTimeoutMs) {
                BleCardApi.obuData.reportEvent(65538, 0);
                return -2;
            }
        }
    }

    private static boolean sendData(byte[] data, int dataLen) {
        // Clears received bytes left over from earlier, so they cannot be read as part of this
        // command's reply.
        reset();

        if (dataLen == 0 || dataLen > maxLength) {
            BleCardApi.obuData.reportEvent(65540, 0);
            return false;
        }

        // pack_count rounds up: 30 bytes with chunkSize 14 gives 3 packets.
        int buf_pos = 0,
                pack_sn = 1,
                pack_count = (dataLen / chunkSize) + ((dataLen % chunkSize) != 0 ? 1 : 0);

        // Each command gets a new index, wrapping from 15 back to 0.
        sequence++;
        if (sequence > 0x0F) sequence = 0;

        do {
            int packsize = dataLen > chunkSize ? chunkSize : dataLen;
            byte[] sendbuf = new byte[packsize + 5];
            sendbuf[0] = 0x33;// |Start(51)|Index|Package SN|Length| Data(Length)|Check sum|
            sendbuf[1] = (byte) sequence;
            // Packet numbers count down from pack_count - 1 to 0, and the first packet also sets
            // bit 7. For 3 packets the numbers are 0x82, 0x01, 0x00.
            if (pack_sn == 1)
                sendbuf[2] = (byte) ((pack_count - pack_sn) & 0x7F | 0x80);
            else
                sendbuf[2] = (byte) ((pack_count - pack_sn) & 0x7F);
            sendbuf[3] = (byte) (packsize & 0xFF);

            System.arraycopy(data, buf_pos, sendbuf, 4, packsize);
            buf_pos += packsize;
            dataLen -= packsize;
            // The checksum goes after the data, so each packet is packsize + 5 bytes.
            sendbuf[packsize + 4] = checksum(sendbuf, packsize + 4);
            BleUtil.writeLog("send frame:" + BleUtil.bytesToHex(sendbuf, 0, sendbuf.length));

            if (!writeChunks(sendbuf))
                return false;
            ++pack_sn;
        } while (dataLen > 0);

        return true;
    }

    public static void markWriteReady() {
        writeReady = true;
    }

    private static boolean writeChunks(byte[] data) {
        boolean retval = false;

        if (data == null)
            return retval;

        if (gatt == null) {
            BleCardApi.obuData.reportEvent(65542, 0);
            BleUtil.writeLog("Ble Disconnected");
        } else {
            String _uuid_service, _uuid_char_write;
            System.out.println("data.len=" + data.length);

            _uuid_service = "0000FF12-0000-1000-8000-00805F9B34FB";
            _uuid_char_write = "0000FF01-0000-1000-8000-00805F9B34FB";

            // Mode 3 readers use a different service and write characteristic.
            if (BleCardApi.readerMode == 3) {
                _uuid_service = "0000FEE7-0000-1000-8000-00805F9B34FB";
                _uuid_char_write = "0000FEC7-0000-1000-8000-00805F9B34FB";
            }

            UUID uuid_service = UUID.fromString(_uuid_service),
                    uuid_char_write = UUID.fromString(_uuid_char_write);
            BluetoothGattService service = gatt.getService(uuid_service);
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid_char_write);

            int len = data.length,
                    offset = 0;
            do {
                int count = 0;
                // Polls every 5 ms and gives up after 32 polls (about 160 ms). On giving up it
                // sets the flag again, so the next command does not wait on it.
                while (!writeReady) {
                    BleUtil.sleepMs(5);
                    if (count++ > 30) {
                        writeReady = true;
                        BleUtil.writeLog("write not ready");
                        return false;
                    }
                }
                // Cleared before each write; markWriteReady must set it again before the next
                // piece can go out.
                writeReady = false;

                // each GATT write carries at most 20 bytes
                int writeSize;
                if (len > 20)
                    writeSize = 20;
                else
                    writeSize = len;

                byte[] pack = new byte[writeSize];
                System.arraycopy(data, offset, pack, 0, writeSize);

                characteristic.setValue(pack);
                if (!gatt.writeCharacteristic(characteristic)) {
                    // Sets the flag again so the next call does not have to wait out the poll
                    // limit.
                    writeReady = true;
                    BleUtil.writeLog("write failed");
                    return false;
                }

                BleUtil.writeLog("send:" + BleUtil.bytesToHex(pack, 0, writeSize));
                len -= writeSize;
                offset += writeSize;
            } while (len > 0);

            retval = true;
        }
        return retval;
    }

    private static int _doCommand(byte[] sendData, int sendLen, byte[] recvData) {
        int ret = -1;
        // Rejects a length larger than the array or one that reaches maxLength; sendData also
        // rejects 0.
        if ((sendData.length < sendLen) || sendLen >= maxLength) {
            BleCardApi.obuData.reportEvent(65540, 0);
            return ret;
        }

        if (sendData(sendData, sendLen)) {
            // The reply is built in a full-size buffer and copied out only if the caller's array
            // can hold it; otherwise the result is -1.
            byte[] recvBuf = new byte[maxLength];
            ret = receiveFrame(recvBuf);
            if (ret > 0) {
                if (recvData.length < ret) {
                    BleCardApi.obuData.reportEvent(65540, 0);
                    ret = -1;
                } else {
                    System.arraycopy(recvBuf, 0, recvData, 0, ret);
                    BleCardApi.obuData.reportEvent(65544, status & 0xFF);
                }
            }
        }
        return ret;
    }

    /**
     * Set while a command runs. acquireBusy tests and sets it under the class lock, and exchange
     * clears it.
     */
    private static volatile boolean busy = false;

    private static synchronized boolean acquireBusy() {
        if (busy)
            return false;
        busy = true;
        return true;
    }

    /**
     * Tries to claim the transport up to 7 times, 100 ms apart (about 600 ms), then returns -10.
     * Otherwise it returns the reply length, -1 for bad sizes or a failed send, or -2 when no
     * valid reply arrives in time.
     */
    public static int exchange(byte[] sendData, int sendLen, byte[] recvData) {
        int count = 0;
        while (!acquireBusy()) {
            if (count++ > 5) {
                BleCardApi.obuData.reportEvent(65551, 0);
                BleUtil.writeLog("doCommand:busy, wait 500ms");
                return -10;
            }
            BleUtil.sleepMs(100);
        }

        int retval;
        try {
            retval = _doCommand(sendData, sendLen, recvData);
        } finally {
            busy = false;
        }

        return retval;
    }

    public static byte[] readStatus() {
        // For each command below, the reply's first byte is the command byte plus 0x10 and its
        // second byte is 0 on success; any other reply gives null.
        byte[] arr = new byte[1];
        arr[0] = (byte) 0xA2;
        byte[] data = new byte[maxLength];
        if (exchange(arr, 1, data) > 0) {
            if (data[0] == (byte) 0xB2 && data[1] == 0)
                return data;
        }
        return null;
    }

    public static String writeText(boolean isFirst, byte[] xml) {
        byte[] buffer = new byte[maxLength];
        byte[] recv = new byte[maxLength];
        int len = xml.length;

        buffer[0] = (byte) 0xA3;
        // Layout: 0xA3, the first-part flag, a 16-bit length with the low byte first, then the
        // data. For 300 bytes the length bytes are 0x2C, 0x01.
        buffer[1] = (byte) ((isFirst ? 1 : 0) & 0xFF);
        buffer[2] = (byte) (len & 0xFF);
        buffer[3] = (byte) (len >> 8 & 0xFF);

        // xml must be at most 1135 bytes: more than 1136 overruns buffer, and exactly 1136 makes
        // len + 4 reach maxLength, which _doCommand rejects.
        System.arraycopy(xml, 0, buffer, 4, len);

        if (exchange(buffer, len + 4, recv) > 0) {
            if (recv[0] == (byte) 0xB3 && recv[1] == 0) {
                // The reply length is little-endian in bytes 3–4, and the mask on the high byte
                // removes sign extension. Data from byte 5 is returned as hex; a length of 0 gives
                // null.
                int recvlen = (recv[3] & 0xFF) | (recv[4] << 8 & 0xFF00);
                if (recvlen == 0)
                    return null;
                else
                    return BleUtil.bytesToHex(recv, 5, recvlen);
            }
        }
        return null;
    }

    public static String writeRecord(boolean isFirst, byte[] xml) {
        byte[] buffer = new byte[maxLength];
        byte[] recv = new byte[maxLength];
        int len = xml.length;

        // Same layout and reply handling as writeText, with command 0xA4 and reply 0xB4.
        buffer[0] = (byte) 0xA4;
        buffer[1] = (byte) ((isFirst ? 1 : 0) & 0xFF);
        buffer[2] = (byte) (len & 0xFF);
        buffer[3] = (byte) (len >> 8 & 0xFF);

        System.arraycopy(xml, 0, buffer, 4, len);

        if (exchange(buffer, len + 4, recv) > 0) {
            if (recv[0] == (byte) 0xB4 && recv[1] == 0) {
                int recvlen = (recv[3] & 0xFF) | (recv[4] << 8 & 0xFF00);
                if (recvlen == 0)
                    return null;
                else
                    return BleUtil.bytesToHex(recv, 5, recvlen);
            }
        }
        return null;
    }

    public static byte[] sendBlock(int len, byte[] data) {
        byte[] buffer = new byte[maxLength];
        byte[] recv = new byte[maxLength];

        // 0xA6 and a 16-bit little-endian length, with no flag byte. len must not exceed
        // data.length or 1136, and on success the whole reply buffer is returned.
        buffer[0] = (byte) 0xA6;
        buffer[1] = (byte) (len & 0xFF);
        buffer[2] = (byte) (len >> 8 & 0xFF);

        System.arraycopy(data, 0, buffer, 3, len);

        if (exchange(buffer, len + 3, recv) > 0) {
            if (recv[0] == (byte) 0xB6 && recv[1] == 0) {
                return recv;
            }
        }
        return null;
    }

    public static String readCode() {
        String code = null;
        byte[] arr = new byte[1];
        arr[0] = (byte) 0xC1;
        // Sub-command sent through writeKey. Byte 3 of the reply must echo it, and the two bytes
        // from offset 4 become hex text.
        byte[] buf = writeKey(arr, 1);
        if (buf != null) {
            if (buf[3] == (byte) 0xC1) {
                code = BleUtil.bytesToHex(buf, 4, 2);
            }
        }
        return code;
    }

    public static byte[] readInfo() {
        byte[] arr = new byte[1];
        arr[0] = (byte) 0xA8;
        byte[] data = new byte[maxLength];
        if (exchange(arr, 1, data) > 0) {
            if (data[0] == (byte) 0xB8 && data[1] == 0)
                return data;
        }
        return null;
    }

    public static byte[] writeKey(byte[] key, int keyLen) {
        byte[] ret = null;
        byte[] writeKey = new byte[maxLength];
        byte[] receive = new byte[maxLength];
        // A null key or a keyLen of 0 is not sent. keyLen is stored in one byte, so values above
        // 255 wrap.
        if (keyLen != 0 && key != null) {
            writeKey[0] = (byte) 0xAE;
            writeKey[1] = (byte) keyLen;
            System.arraycopy(key, 0, writeKey, 2, keyLen);
            if (exchange(writeKey, keyLen + 2, receive) > 0) {
                if (receive[0] == (byte) 0xBE && receive[1] == 0) {
                    ret = receive;
                }
            }
        }
        return ret;
    }

    public static String readSerial() {
        String serial = null;
        byte[] arrSend = new byte[1];
        arrSend[0] = (byte) 0xC0;
        // The reply must echo 0xC0 at byte 3; BleUtil.readCString is given offset 4 and 16.
        byte[] buf = writeKey(arrSend, 1);
        if (buf != null) {
            if (buf[3] == (byte) 0xC0) {
                serial = BleUtil.readCString(buf, 4, 16);
            }
        }
        return serial;
    }

    public static String readName() {
        String info = null;
        byte[] arrSend = new byte[1];
        arrSend[0] = (byte) 0xCC;
        byte[] buf = writeKey(arrSend, 1);
        if (buf != null) {
            if (buf[3] == (byte) 0xCC) {
                info = BleUtil.readCString(buf, 4, 100);
            }
        }

        return info;
    }

    public static byte readFlag() {
        byte flag = 0;
        byte[] arrSend = new byte[1];
        arrSend[0] = (byte) 0xC2;
        byte[] buf = writeKey(arrSend, 1);
        if (buf != null) {
            if (buf[3] == (byte) 0xC2) {
                // Returns 0 both when the flag is 0 and when the request fails.
                flag = buf[4];
            }
        }
        return flag;
    }

    public static boolean activate() {
        // Sends the same bytes writeKey would build for sub-command 0xC3, but success depends only
        // on a positive reply length, not on the reply's contents.
        byte[] arr = new byte[3];
        arr[0] = (byte) 0xAE;
        arr[1] = (byte) 0x01;
        arr[2] = (byte) 0xC3;
        byte[] data = new byte[maxLength];
        return exchange(arr, 3, data) > 0;
    }
}
