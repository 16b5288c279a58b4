// Stand-in for the card vendor SDK's com.tdw.card.gz.File_0018 (not served by any registry): one
// 23-byte transaction record: trace 2, overdraft limit 3, amount 4, type 1, terminal 6, date 4,
// time 3.
package com.tdw.card.gz;

import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;

import java.io.Serializable;

public class File_0018 implements Serializable {
    private String transactionTrack;
    private final String overdraftLimit;
    private final int amount;
    private final byte transactionType;
    private final String terminalNumber;
    private final String transactionDate;
    private final String transactionTime;

    public File_0018(byte[] data) throws Exception {
        BytesBuffer bb = new BytesBuffer(data);
        if (bb.length() < 23) {
            throw new Exception("0018 record too short");
        }
        transactionTrack = SimpleUtils.bytes2hex(bb.getValueN(0, 2));
        overdraftLimit = SimpleUtils.bytes2hex(bb.getValueN(2, 3));
        amount = SimpleUtils.ntohl(bb.getValueN(5, 4));
        transactionType = bb.getByteAt(9);
        terminalNumber = SimpleUtils.bytes2hex(bb.getValueN(10, 6));
        transactionDate = SimpleUtils.bytes2hex(bb.getValueN(16, 4));
        transactionTime = SimpleUtils.bytes2hex(bb.getValueN(20, 3));
    }

    public byte[] toBytes() {
        return new BytesBuffer(SimpleUtils.hex2bytes(transactionTrack))
                .append(SimpleUtils.hex2bytes(overdraftLimit))
                .append(SimpleUtils.htonl(amount))
                .append(transactionType)
                .append(SimpleUtils.hex2bytes(terminalNumber))
                .append(SimpleUtils.hex2bytes(transactionDate))
                .append(SimpleUtils.hex2bytes(transactionTime)).getValue();
    }

    public String getTransactionTrack() {
        return transactionTrack;
    }

    public void setTransactionTrack(String transactionTrack) {
        this.transactionTrack = transactionTrack;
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
}
