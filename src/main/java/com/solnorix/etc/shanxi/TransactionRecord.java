/*
 * Holds one 23-byte transaction record. The constructor splits the bytes at fixed offsets into hex
 * strings, a four-byte amount and a type byte. toBytes reassembles them in the same order, cutting
 * each hex field to its byte width before converting it.
 */
package com.solnorix.etc.shanxi;

import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;

/**
 * 交易记录
 */

public class TransactionRecord {
    /**
     * 交易轨迹
     * <li>数据类型：HEX </li>
     * <li>长    度：2</li>
     */
    public String transactionTrack;
    /**
     * 透支限额
     * <li>数据类型：HEX </li>
     * <li>长    度：3</li>
     */
    public String overdraftLimit;
    /**
     * 金额
     * <li>数据类型：BIN </li>
     * <li>长    度：4</li>
     */
    public int amount;
    /**
     * 交易类型标识
     * <li>数据类型：BIN </li>
     * <li>长    度：1</li>
     */
    public byte transactionType= 0x02;
    /**
     * 终端编号
     * <li>数据类型：HEX </li>
     * <li>长    度：6</li>
     */
    public String terminalNumber;
    /**
     * 交易日期
     * <li>数据类型：HEX </li>
     * <li>长    度：4</li>
     */
    public String transactionDate;
    /**
     * 交易时间
     * <li>数据类型：HEX </li>
     * <li>长    度：3</li>
     */
    public String transactionTime;

    /**
     * Offsets: track 0-1, overdraft 2-4, amount 5-8, type 9, terminal 10-15, date 16-19, time
     * 20-22.
     */
    public TransactionRecord(byte[] record) throws Exception {
        BytesBuffer bb = new BytesBuffer(record);
        transactionTrack = SimpleUtils.bytes2hex(bb.getValueN(0, 2));
        overdraftLimit = SimpleUtils.bytes2hex(bb.getValueN(2, 3));
        // Read with ntohl, so the four bytes are taken in network order; e.g. 00 00 01 F4 gives
        // 500.
        amount = SimpleUtils.ntohl(bb.getValueN(5, 4));
        transactionType = bb.getByteAt(9);
        terminalNumber = SimpleUtils.bytes2hex(bb.getValueN(10, 6));
        transactionDate = SimpleUtils.bytes2hex(bb.getValueN(16, 4));
        transactionTime = SimpleUtils.bytes2hex(bb.getValueN(20, 3));
    }

    /**
     * Each substring length is twice the field's byte width (6 hex characters for 3 bytes, 12 for
     * 6, 8 for 4, 6 for 3), so longer strings are cut and shorter ones throw; a null field also
     * throws.
     */
    public byte[] toBytes() {
        BytesBuffer bb = new BytesBuffer();
        // The track is not cut here; its length comes from the constructor or from the setter.
        bb.append(SimpleUtils.hex2bytes(transactionTrack));
        bb.append(SimpleUtils.hex2bytes(overdraftLimit.substring(0,6)));
        // The amount goes out through int2bytes as four bytes.
        bb.append(SimpleUtils.int2bytes(amount));
        bb.append(transactionType);
        bb.append(SimpleUtils.hex2bytes(terminalNumber.substring(0,12)));
        bb.append(SimpleUtils.hex2bytes(transactionDate.substring(0,8)));
        bb.append(SimpleUtils.hex2bytes(transactionTime.substring(0,6)));
        return bb.getValue();
    }

    public String getTransactionTrack() {
        return transactionTrack;
    }

    public void setTransactionTrack(String transactionTrack) {
        // Keeps the first four characters. A shorter or null input throws.
        this.transactionTrack = transactionTrack.substring(0,4);
    }

    public String getOverdraftLimit() {
        return overdraftLimit;
    }

    public int getAmount() {
        return amount;
    }

    public byte getTransactionType() {
        return transactionType;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionTime() {
        return transactionTime;
    }
    @Override
    public String toString() {
        return "File_0018{" +
                "transactionTrack='" + transactionTrack + '\'' +
                ", overdraftLimit='" + overdraftLimit + '\'' +
                ", amount='" + amount + '\'' +
                ", transactionType=" + transactionType +
                ", terminalNumber='" + terminalNumber + '\'' +
                ", transactionDate='" + transactionDate + '\'' +
                ", transactionTime='" + transactionTime + '\'' +
                '}';
    }
}
