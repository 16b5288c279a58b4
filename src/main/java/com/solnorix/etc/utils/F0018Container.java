/*
 * Wraps one 23-byte transaction record from card file 0018 and hides which of two parsers read it.
 * File_0018 is used when the current CardHandleClient channel's net number equals GUI_ZHOU's, and
 * TransactionRecord otherwise. The channel is re-checked in the constructor and in every accessor.
 * The constructor therefore sets only one of the two fields, and the channel must not change
 * between building and reading a container, or an accessor reaches the null field. getFile0018List
 * builds a list of containers from a raw file.
 */
package com.solnorix.etc.utils;

import com.tdw.card.gz.File_0018;
import com.tidewater.util.BytesBuffer;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.shanxi.TransactionRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class F0018Container implements Serializable{
    /**
     * The constructor sets this only on the GUI_ZHOU channel.
     */
    public File_0018 file_0018;

    public TransactionRecord shanxiFile0018;

    public F0018Container(byte[] data) throws Exception{
        if (isGuiZhou0018()) {
            file_0018 = new File_0018(data);
        } else {
            shanxiFile0018 = new TransactionRecord(data);
        }
    }

    public byte[] toBytes() {
        return isGuiZhou0018() ? file_0018.toBytes() : shanxiFile0018.toBytes();
    }

    public static List<F0018Container> getFile0018List(byte[] info) {
        BytesBuffer bb = new BytesBuffer(info);
        List<F0018Container> data0018List = new ArrayList<>();

        // Records are fixed at 23 bytes, so 46 bytes give two containers, read at offsets 0 and
        // 23.
        int len = 23;
        int total = info.length;

        int offSet = 0;
        while (offSet < total) {
            try {
                byte[] infoAtom = bb.getValueN(offSet, len);
                F0018Container atom = new F0018Container(infoAtom);
                offSet += len;
                data0018List.add(atom);
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }

        return data0018List;
    }

    public String getTransactionTrack() {
        return isGuiZhou0018() ? file_0018.getTransactionTrack() : shanxiFile0018.getTransactionTrack();
    }

    public void setTransactionTrack(String track) {
        if (isGuiZhou0018()) {
            file_0018.setTransactionTrack(track);
        } else {
            shanxiFile0018.setTransactionTrack(track);
        }
    }

    public String getOverdraftLimit() {
        return isGuiZhou0018() ? file_0018.getOverdraftLimit() : shanxiFile0018.getOverdraftLimit();
    }

    public int getAmount() {
        return isGuiZhou0018() ? file_0018.getAmount() : shanxiFile0018.getAmount();
    }

    public byte getTransactionType() {
        return isGuiZhou0018() ? file_0018.getTransactionType() : shanxiFile0018.getTransactionType();
    }

    public String getTerminalNumber() {
        return isGuiZhou0018() ? file_0018.getTerminalNumber() : shanxiFile0018.getTerminalNumber();
    }

    public String getTransactionDate() {
        return isGuiZhou0018() ? file_0018.getTransactionDate() : shanxiFile0018.getTransactionDate();
    }

    public String getTransactionTime() {
        return isGuiZhou0018() ? file_0018.getTransactionTime() : shanxiFile0018.getTransactionTime();
    }

    /**
     * Checks only the field of the current channel. After a channel change it reports on the
     * other, unset field.
     */
    public boolean isNotNUll() {
        if (isGuiZhou0018()) {
            return file_0018 != null;
        }
        return shanxiFile0018 != null;
    }

    private boolean isGuiZhou0018() {
        return CardHandleClient.EtcChannel.GUI_ZHOU.getNetNo().equals(CardHandleClient.getChannel().getNetNo());
    }
}
