/*
 * Moves command frames between the phone and a Bluetooth LE device over a GATT characteristic. A
 * request is split by sendFrames into numbered packets of at most packetSize payload bytes, and
 * each packet is written and acknowledged through sendBleFrame and onAck. Reply bytes are pushed
 * into a shared ring buffer by feedReceive and reassembled by receiveCommandFrame. sendCommand
 * serialises callers with the busy flag and hands off to transceive, and the typed helpers below
 * build payloads and parse replies on top of it. All state is static and shared, including status,
 * which holds the status byte of the last reply.
 */
package com.lannovio.bluetooth.manage;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BleFrameProtocol {
    /**
     * Largest payload in bytes for a whole request or reply; loadConfig can replace it with the
     * value the device reports, which also sizes every buffer allocated afterwards.
     */
    private static int maxDataLen = 1140;
    /**
     * Size of the per-packet receive buffer; a frame is payload plus 6 bytes of start marker,
     * header and checksum, so a payload can be at most 14 bytes here.
     */
    private static int frameBufSize = 20;
    /**
     * Payload bytes per packet; loadConfig only accepts a new value from 1 to frameBufSize - 6.
     */
    private static int packetSize = 13;
    /**
     * Sent to the device in a type 0 config request and replaced by the byte the device returns.
     */
    private static int maxIdleTime = 30;
    private static byte configByte = 0;
    /**
     * Wait limit for the first packet of a reply; later packets each get 1 s, and waiting after a
     * missed first packet gets 2 s.
     */
    private static int timeoutMs = 5 * 1000;
    /**
     * When true, bit 0x40 of the sequence byte is set in each sent packet; transceive sets it per
     * command.
     */
    private static boolean encrypted = false;
    /**
     * Set by onAck and cleared before each packet write; sendBleFrame polls it.
     */
    private static boolean ackReceived = false;
    /**
     * True while a sendCommand call owns the link; setGatt resets it so a new connection starts
     * free.
     */
    private static volatile boolean busy = false;
    static BluetoothGatt mBtGatt = null;
    private static RingBuffer receiveBuffer = new RingBuffer();
    /**
     * Sequence number of the last sent request, 0 to 15; receiveFrame expects the reply to carry
     * the same value.
     */
    private static int counter = 0;
    /**
     * Status byte from the first packet of the last reply, -1 while a receive is in progress;
     * callers test its low four bits for zero.
     */
    public static byte status = 0;

    /**
     * Installing a new connection also drops any stale received bytes.
     */
    public static void setGatt(BluetoothGatt gatt) {
        mBtGatt = gatt;
        clearBuffer();
        busy = false;
    }

    public static void clearBuffer() {
        receiveBuffer.clear();
    }

    /**
     * Entry point for incoming bytes; it always returns 0, and receiveCommandFrame picks the bytes
     * up later by polling the buffer.
     */
    public static int feedReceive(byte[] data, int offset, int len) {
        receiveBuffer.write(data, offset, len);
        return 0;
    }

    private static int getAvailable() {
        return receiveBuffer.getAvailable();
    }

    private static int readBuffer(byte[] data, int offset, int len) {
        return receiveBuffer.read(data, offset, len);
    }

    /**
     * XOR of the first len bytes; for a frame it covers the start byte through the last payload
     * byte, e.g. 0x33, 0x81, 0x01, 0x00, 0x00 gives 0xB3.
     */
    private static byte xorChecksum(byte[] data, int len) {
        byte ret = 0;

        for (int a = 0; a < len; a++) {
            ret ^= data[a];
        }

        return ret;
    }

    /**
     * Calls receiveCommandFrame with the current sequence number until a reply is assembled. After
     * a format, sequence or checksum error (-3, -4) it retries on whatever bytes follow, and it
     * stops on -2 or once timeoutMs has passed overall, returning the payload length or the
     * negative code.
     */
    public static int receiveFrame(byte[] data) {
        int ret;
        int timeout = timeoutMs;
        long t1 = System.currentTimeMillis();

        while (true) {
            ret = receiveCommandFrame((byte) counter, data);

            if (ret >= 0) {
                break;
            }

            if (ret == -2) {
                BleUtil.writeLog("recvFrame: timeout");
                break;
            }

            if (System.currentTimeMillis() - t1 > timeout) {
                BleCardApi.obuData.logEvent(65538, 0);
                ret = -2;
                break;
            }
        }
        return ret;
    }

    // frame layout: 0x33, sequence | flags, cmd/status, remaining packets, payload length, payload, xor checksum
    public static int receiveCommandFrame(byte cmd, byte[] data) {
        // Returns the reassembled payload length, -2 on timeout, -3 on a malformed, mismatched,
        // out-of-order or oversize frame, and -4 on a checksum error.
        int ret;
        // Remaining-packet count of the previous accepted packet, used to spot repeats and gaps.
        int oldFrameCounter = 0;
        int recvLen = 0, frameLen;
        byte[] inBuf = new byte[frameBufSize];
        // 0 means append this packet, 1 means a repeat of the previous packet that is skipped, 2
        // means a packet was missed.
        int check = 0;
        int startFlag = 0;
        int last = 0;
        int timeout = timeoutMs;
        long ts = System.currentTimeMillis();

        // Stays -1 unless a first packet arrives, so callers never see the previous reply's
        // status.
        status = -1;

        while (true) {
            // Bytes are read one at a time until the 0x33 start marker; any other byte is
            // discarded.
            ret = readBuffer(inBuf, 0, 1);

            if (ret <= 0) {
                BleUtil.sleepMs(30);
            } else {
                if (inBuf[0] == 0x33) {
                    boolean breakFlag = false;

                    while (true) {
                        // Four header bytes plus either the first payload byte or the checksum, so
                        // 5 bytes must be buffered before reading.
                        if (getAvailable() < 5) {
                            BleUtil.sleepMs(10);

                            if (System.currentTimeMillis() - ts > timeout) {
                                BleCardApi.obuData.logEvent(65538, 0);
                                ret = -2;
                                breakFlag = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    if (breakFlag) {
                        break;
                    }

                    // Fills inBuf[1..5] with sequence/flags, cmd/status, remaining count, length
                    // and byte 5.
                    ret = readBuffer(inBuf, 1, 5);

                    if (ret != 5) {
                        ret = -3;
                        BleCardApi.obuData.logEvent(65548, 0);
                        break;
                    }

                    frameLen = inBuf[4] & 0xff;

                    // Rejects lengths above the negotiated packet size or ones that would overflow
                    // inBuf; with frameBufSize 20 the hard limit is 14.
                    if ((frameLen > packetSize) || (6 + frameLen > inBuf.length)) {
                        ret = -3;
                        BleCardApi.obuData.logEvent(65548, 0);
                        break;
                    }

                    if (frameLen > 0) {
                        while (true) {
                            if (getAvailable() < frameLen) {
                                BleUtil.sleepMs(10);

                                if (System.currentTimeMillis() - ts > timeout) {
                                    BleCardApi.obuData.logEvent(65538, 0);
                                    ret = -2;
                                    breakFlag = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }

                        if (breakFlag) {
                            break;
                        }

                        // The payload ends up at inBuf[5..4+frameLen] and the checksum at
                        // inBuf[5+frameLen], since byte 5 was already read with the header.
                        ret = readBuffer(inBuf, 6, frameLen);

                        if (ret != frameLen) {
                            ret = -3;
                            BleCardApi.obuData.logEvent(65548, 0);
                            break;
                        }
                    }

                    String hexStr = BleUtil.bytesToHex(inBuf, 0, 6 + frameLen);

                    BleUtil.writeLog("recv frame:" + hexStr);

                    // The low seven bits of byte 1 must equal the sequence number passed in.
                    if ((inBuf[1] & 0x7f) != cmd) {
                        ret = -3;
                        BleCardApi.obuData.logEvent(65548, 0);
                        break;
                    }

                    byte checksum;
                    checksum = xorChecksum(inBuf, 5 + frameLen);

                    if (inBuf[5 + frameLen] != checksum) {
                        ret = -4;
                        BleCardApi.obuData.logEvent(65549, 0);
                        BleUtil.writeLog("receive frame checksum err:(" + checksum + "," + inBuf[5 + frameLen] + ")");
                        break;
                    }

                    // Packets still to come after this one; 0 marks the final packet.
                    last = inBuf[3] & 0x7f;

                    // Bit 0x80 marks the first packet, which restarts assembly and supplies the
                    // status byte.
                    if ((inBuf[1] & 0x80) == 0x80) {
                        check = 0;
                        startFlag = 1;
                        oldFrameCounter = last;
                        status = inBuf[2];
                        recvLen = 0;
                    } else {
                        // A continuation packet arrived before any first packet. While more
                        // packets are due it keeps waiting with a 2 s window, but if this is the
                        // last one the reply cannot be rebuilt.
                        if (startFlag == 0) {
                            BleUtil.writeLog("lost frist frame");
                            timeout = 2 * 1000;
                            ts = System.currentTimeMillis();

                            if (last != 0) {
                                continue;
                            }

                            ret = -3;
                            BleCardApi.obuData.logEvent(65548, 0);
                            break;
                        }

                        // Remaining counts must drop by one per packet, e.g. 3 then 2; the same
                        // count again is a resend and is ignored, and any other jump is a lost
                        // packet. When the previous count was 0, check keeps its earlier value.
                        if (oldFrameCounter != 0) {
                            if (oldFrameCounter == last) {
                                check = 1;
                            } else if (oldFrameCounter == last + 1) {
                                check = 0;
                            } else {
                                check = 2;
                            }
                        }

                        oldFrameCounter = last;
                    }

                    if (check == 0) {
                        // Guards data against overflow; data must hold at least maxDataLen bytes,
                        // as the buffer transceive passes does.
                        if (recvLen + frameLen > maxDataLen) {
                            ret = -3;
                            BleCardApi.obuData.logEvent(65548, 0);
                            break;
                        }

                        System.arraycopy(inBuf, 5, data, recvLen, frameLen);
                        recvLen += frameLen;
                    } else if (check == 2) {
                        ret = -3;
                        BleCardApi.obuData.logEvent(65548, 0);
                        BleUtil.writeLog("lost packet!");
                        break;
                    }

                    // Each accepted packet restarts the clock with a shorter 1 s limit for the
                    // next one.
                    ts = System.currentTimeMillis();
                    timeout = 1 * 1000;

                    // More packets follow, so return to scanning for the next start marker.
                    if (last != 0) {
                        continue;
                    }

                    if (startFlag == 0) {
                        ret = -3;
                        BleCardApi.obuData.logEvent(65548, 0);
                        break;
                    }

                    hexStr = BleUtil.bytesToHex(data, 0, recvLen);
                    BleUtil.writeLog("recv frame:" + hexStr);
                    System.out.println("recvBleFrame: len = " + recvLen);
                    ret = recvLen;
                    break;
                }
            }

            // Covers the idle case where no bytes arrive at all.
            if (System.currentTimeMillis() - ts > timeout) {
                BleCardApi.obuData.logEvent(65538, 0);
                ret = -2;
                break;
            }
        }

        return ret;
    }

    /**
     * Splits len bytes into packets and writes them in order. It stops at the first packet that is
     * not acknowledged, and returns false in that case or when len is above maxDataLen.
     */
    private static boolean sendFrames(byte cmd, byte[] data, int len) {
        boolean ret = true;

        System.out.println("buildBleFrame: cmd = " + cmd + ",len = " + len);
        // Stale reply bytes from earlier exchanges are dropped before the new request goes out.
        clearBuffer();

        if (len > maxDataLen) {
            BleCardApi.obuData.logEvent(65540, 0);
            ret = false;
        } else {
            // With packetSize 13, len 30 gives 2 full packets plus a 4-byte remainder, so 3
            // packets of 13, 13 and 4, while len 26 gives exactly 2; an empty request still sends
            // one packet with no payload.
            int lastPacketLen = 0, totalPackets = 0, thisPacketLen = 0, sent = 0;
            // calculate number of packets
            if (len == 0) {
                totalPackets = 1;
            } else {
                lastPacketLen = len % packetSize;
                totalPackets = len / packetSize;

                if (lastPacketLen != 0) {
                    totalPackets++;
                }
            }

            // Each request takes the next sequence number, cycling 1..15 then 0, and the reply
            // must echo it.
            counter++;

            if (counter > 0x0f) {
                counter = 0;
            }

            for (int i = 1; i <= totalPackets; i++) {
                if (i < totalPackets) {
                    thisPacketLen = packetSize;
                } else {
                    // The last packet takes the remainder, or a full packet when len is an exact
                    // multiple of packetSize.
                    thisPacketLen = len % packetSize;

                    if ((thisPacketLen == 0) && (len > 0)) {
                        thisPacketLen = packetSize;
                    }
                }

                // Frame layout matches the receive side: start byte, sequence, cmd, remaining,
                // length, payload, checksum.
                byte[] frameData = new byte[thisPacketLen + 6];
                frameData[0] = (byte) 0x33;

                if (i == 1) {
                    frameData[1] = (byte) (0x80 | counter);
                } else {
                    frameData[1] = (byte) counter;
                }

                if (encrypted) {
                    frameData[1] |= 0x40;
                }

                frameData[2] = cmd;
                // Counts down to 0 on the final packet; the 30-byte example writes 2, 1, 0.
                frameData[3] = (byte) ((totalPackets - i) & 0x7f);
                frameData[4] = (byte) thisPacketLen;

                if (thisPacketLen > 0) {
                    System.arraycopy(data, sent, frameData, 5, thisPacketLen);
                    sent += thisPacketLen;
                }

                byte bccCheck;
                bccCheck = xorChecksum(frameData, 5 + thisPacketLen);

                frameData[5 + thisPacketLen] = bccCheck;

                if (!sendBleFrame(frameData)) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    public static void onAck() {
        ackReceived = true;
    }

    /**
     * Writes one frame to the write characteristic and waits for onAck. Returns false when there
     * is no connection or when no acknowledgement came after two writes.
     */
    private static boolean sendBleFrame(byte[] data) {
        boolean ret = false;

        if (data != null) {
            if (mBtGatt != null) {
                System.out.println("data.len=" + data.length);
                // Cleared before writing so that an acknowledgement of an earlier packet is not
                // counted.
                ackReceived = false;
                UUID serviceUUID = UUID.fromString("0000FF12-0000-1000-8000-00805F9B34FB");
                UUID writeUUID = UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB");
                BluetoothGattService service = mBtGatt.getService(serviceUUID);
                BluetoothGattCharacteristic characteristic = service
                        .getCharacteristic(writeUUID);
                characteristic.setValue(data);

                // At most two writes; each waits in 15 ms steps for up to 12 steps, about 180 ms,
                // before resending.
                for (int a = 0; a < 2; a++) {
                    mBtGatt.writeCharacteristic(characteristic);
                    String hexStr = BleUtil.bytesToHex(data, 0, data.length);
                    BleUtil.writeLog("send frame:" + hexStr);
                    int cnt = 0;

                    do {
                        BleUtil.sleepMs(15);
                        cnt++;
                    } while ((!ackReceived) && (cnt <= 11));

                    if (ackReceived) {
                        BleUtil.writeLog("wait "
                                + cnt * 15 + "ms");
                        ret = true;
                        break;
                    }

                    BleUtil.writeLog("resend data");
                }

                // Also picks up an acknowledgement that arrived after the final wait.
                ret = ackReceived;
            } else {
                BleCardApi.obuData.logEvent(65542, 0);
                BleUtil.writeLog("Ble Disconnected");
            }
        }

        return ret;
    }

    /**
     * Checks lengths, sets the encryption flag, sends, then waits for the reply. Returns the reply
     * length, the negative receive code, -4 when the status low nibble is non-zero, or -1 for bad
     * lengths or an outData that is too small.
     */
    private static int transceive(boolean enc, byte cmd, byte[] data,
                                  int dataLen, byte[] outData) {
        int ret = -1;

        // dataLen must fit in data and stay below maxDataLen.
        if ((dataLen > 0)
                && (data.length < dataLen)) {
            BleCardApi.obuData.logEvent(65540, 0);
        } else if (dataLen >= maxDataLen) {
            BleCardApi.obuData.logEvent(65540, 0);
        } else {
            // Only these four command codes may carry the encrypted flag; all others are sent
            // without it.
            if ((cmd == 2) || (cmd == 3) || (cmd == 0x12) || (cmd == 0x13)) {
                encrypted = enc;
            } else {
                encrypted = false;
            }

            if (sendFrames(cmd, data, dataLen)) {
                byte[] recvBuffer = new byte[maxDataLen];
                int recvLen = receiveFrame(recvBuffer);

                if (recvLen < 0) {
                    ret = recvLen;
                } else if ((status & 0x0f) != 0) {
                    ret = -4;
                } else if (outData.length < recvLen) {
                    BleCardApi.obuData.logEvent(65540, 0);
                } else {
                    System.arraycopy(recvBuffer, 0, outData, 0, recvLen);
                    BleCardApi.obuData.logEvent(65544, status & 0xff);
                    ret = recvLen;
                }
            }
        }

        return ret;
    }

    /**
     * Serialises callers. The busy flag is tested and set under the class lock, and a caller that
     * finds it set sleeps 100 ms up to six times while still holding that lock, then gives up with
     * -10.
     */
    public static int sendCommand(boolean enc, byte cmd, byte[] data,
                                  int dataLen, byte[] outData) {
        int cnt = 0;
        int ret;

        synchronized (BleFrameProtocol.class) {
            while (busy) {
                if (cnt > 5) {
                    ret = -10;
                    BleCardApi.obuData.logEvent(65551, 0);
                    BleUtil.writeLog("doCommand:busy, wait 500ms");
                    return ret;
                }

                BleUtil.sleepMs(100);
                cnt++;
            }

            busy = true;
        }

        // busy is cleared even if transceive throws, so a failure cannot lock out later commands.
        try {
            ret = transceive(enc, cmd, data, dataLen, outData);
        } finally {
            busy = false;
        }
        return ret;
    }

    /**
     * Type 0 proposes local settings as little-endian fields: packet size (2 bytes), max data
     * length (2 bytes), idle time, then configByte. Other types send only the type byte.
     */
    public static boolean loadConfig(byte type) {
        boolean result = true;
        byte[] data = new byte[8];
        byte[] outData = new byte[maxDataLen];
        int dataLen = 0;

        if (type == 0) {
            dataLen = 7;
            data[0] = type;
            data[1] = (byte) (packetSize & 0xff);
            data[2] = (byte) ((packetSize & 0xff00) >> 8);
            data[3] = (byte) (maxDataLen & 0xff);
            data[4] = (byte) ((maxDataLen & 0xff00) >> 8);
            data[5] = (byte) (maxIdleTime & 0xff);
            data[6] = configByte;
        } else {
            data[0] = type;
            dataLen = 1;
        }

        int retval = sendCommand(false, (byte) 0x01, data, dataLen,
                outData);

        if (retval < 0) {
            result = false;
        } else if ((status & 0x0f) != 0) {
            result = false;
        } else if ((type == 0) && (retval >= 5)) {
            // Reply fields are little-endian, e.g. 0D 00 74 04 1E gives packet size 13, max data
            // length 1140 and idle time 30.
            int newPacketSize = (outData[0] & 0xff) | ((outData[1] << 8) & 0xff00);

            // A zero packet size, or one that would not fit in the receive buffer, is ignored and
            // the old value is kept.
            if ((newPacketSize > 0) && (newPacketSize <= frameBufSize - 6)) {
                packetSize = newPacketSize;
            }

            maxDataLen = (outData[2] & 0xff) | ((outData[3] << 8) & 0xff00);
            maxIdleTime = (outData[4] & 0xff);
        }

        return result;
    }

    /**
     * data holds count APDUs, each preceded by its length byte; the request is count followed by
     * those bytes, sent as command 0x03. Returns the whole reply buffer on success, or null.
     */
    public static byte[] sendIccApdus(byte count, byte[] data) {
        byte[] result = null;
        byte[] odata = new byte[maxDataLen];
        byte[] outData = new byte[maxDataLen];
        int retval;

        odata[0] = count;
        int dataLen = 0;

        // Walks the length prefixes to find the total size, e.g. count 2 and data 03 xx xx xx 02
        // xx xx gives 4 + 3 = 7 bytes.
        for (int i = 0; i < count; i++) {
            dataLen += ((data[dataLen] & 0xff) + 1);
        }

        System.arraycopy(data, 0, odata, 1, dataLen);
        dataLen += 1;
        retval = sendCommand(false,
                (byte) 0x03, odata, dataLen, outData);

        // An empty reply also counts as failure.
        if (retval > 0) {
            if ((status & 0xf) == 0) {
                result = outData;
            }
        }

        return result;
    }

    /**
     * Same layout as sendIccApdus, but sent as command 0x02.
     */
    public static byte[] sendSamApdus(byte count, byte[] data) {
        byte[] result = null;
        byte[] odata = new byte[maxDataLen];
        byte[] outData = new byte[maxDataLen];
        int retval;

        odata[0] = count;
        int dataLen = 0;

        for (int i = 0; i < count; i++) {
            dataLen += ((data[dataLen] & 0xff) + 1);
        }

        System.arraycopy(data, 0, odata, 1, dataLen);
        dataLen += 1;
        retval = sendCommand(false,
                (byte) 0x02, odata, dataLen, outData);

        if (retval > 0) {
            if ((status & 0xf) == 0) {
                result = outData;
            }
        }

        return result;
    }

    /**
     * Sends a config request of type 1, which carries no settings, so no local value changes.
     */
    public static boolean initialize() {
        return loadConfig((byte) 0x01);
    }

    /**
     * Sends command 0x16 with no payload and reads a C string from at most the first 16 reply
     * bytes; unlike most helpers it accepts an empty reply.
     */
    public static String getSerialNumber() {
        String result = null;
        byte[] odata = new byte[1];
        byte[] outData = new byte[maxDataLen];

        int retval = sendCommand(false,
                (byte) 0x16, odata, 0, outData);

        if (retval >= 0) {
            if ((status & 0xf) == 0) {
                result = BleUtil.readCString(outData, 0, 16);
            }
        }

        return result;
    }

    /**
     * Sends command 0x04 and returns, as hex, the two reply bytes at offset 12.
     */
    public static String getVersion() {
        String result = null;
        byte[] odata = new byte[1];
        byte[] outData = new byte[maxDataLen];

        int retval = sendCommand(false, (byte) 0x04,
                odata, 0, outData);

        if (retval > 0) {
            if ((status & 0xf) == 0) {
                result = BleUtil.bytesToHex(outData, 12, 2);
            }
        }

        return result;
    }

    /**
     * Sends command 0x14 and reads the reply as a C string of at most 100 bytes.
     */
    public static String getCertificate() {
        String result = null;
        byte[] odata = new byte[1];
        byte[] outData = new byte[maxDataLen];

        int retval = sendCommand(false, (byte) 0x14,
                odata, 0, outData);

        if (retval > 0) {
            if ((status & 0xf) == 0) {
                result = BleUtil.readCString(outData, 0, 100);
            }
        }

        return result;
    }

    /**
     * Sends command 0x06 and copies the first two reply bytes into st when at least two came back;
     * it returns true on a good status even for a shorter reply.
     */
    public static boolean readStatus(byte[] st) {
        boolean result = false;
        byte[] odata = new byte[2];
        byte[] outData = new byte[maxDataLen];

        int retval = sendCommand(false, (byte) 0x06,
                odata, 0, outData);

        if (retval > 0) {
            if ((status & 0xf) == 0) {
                if (retval >= 2) {
                    st[0] = outData[0];
                    st[1] = outData[1];
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Sends command 0x07 with a two-byte payload and returns the full reply buffer on a good
     * status, even when the reply is empty.
     */
    public static byte[] exchangeData(byte stat, byte type) {
        byte[] result = null;
        byte[] odata = new byte[2];
        byte[] outData = new byte[maxDataLen];

        odata[0] = stat;
        odata[1] = type;
        int retval = sendCommand(false, (byte) 0x07,
                odata, 2, outData);

        if (retval >= 0) {
            if ((status & 0xf) == 0) {
                result = outData;
            }
        }

        return result;
    }

    /**
     * Sends one APDU, given as hex, to the card through sendIccApdus and returns the response as
     * hex.
     */
    public static String processApdu(String apdu) {
        String result = null;

        if (apdu != null) {
            byte[] indata, apduData;
            indata = BleUtil.hexToBytes(apdu);

            int dataLen = indata.length;
            apduData = new byte[dataLen + 1];
            // The length prefix is a single byte.
            apduData[0] = (byte) dataLen;
            System.arraycopy(indata, 0, apduData, 1, indata.length);

            byte[] outData = sendIccApdus((byte) 0x01, apduData);

            if (outData != null) {
                // In the reply, byte 1 is the response length and the response starts at byte 2.
                int apduLen = outData[1] & 0xff;
                System.out.println("proCommand:apdulen = " + apduLen);
                result = BleUtil.bytesToHex(outData, 2, apduLen);
            }
        }

        return result;
    }

    /**
     * Same as processApdu, but routed through sendSamApdus.
     */
    public static String processSamApdu(String apdu) {
        String result = null;

        if (apdu != null) {
            byte[] indata, apduData;
            indata = BleUtil.hexToBytes(apdu);

            int dataLen = indata.length;
            apduData = new byte[dataLen + 1];
            apduData[0] = (byte) dataLen;
            System.arraycopy(indata, 0, apduData, 1, indata.length);

            byte[] outData = sendSamApdus((byte) 0x01, apduData);

            if (outData != null) {
                int apduLen = outData[1] & 0xff;
                System.out.println("samCommand:apdulen = " + apduLen);
                result = BleUtil.bytesToHex(outData, 2, apduLen);
            }
        }

        return result;
    }
}
