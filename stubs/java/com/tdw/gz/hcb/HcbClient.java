// Stand-in for the card vendor SDK's com.tdw.gz.hcb.HcbClient (not served by any registry): the
// base of the provincial card clients, holding the reader, the terminal settings and the parsers
// of the load/purchase initialisation answers of a PBOC electronic purse.
package com.tdw.gz.hcb;

import com.tidewater.gpc.TdwGenPClient2;
import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class HcbClient {
    public static final int CFM_FLAG_SUCC = 0;
    public static final int CFM_FLAG_ERR_NETWORK = 1;
    public static final int CFM_FLAG_ERR_READER = 2;

    protected CardReaderDevice reader;
    protected TdwGenPClient2 tgc;
    protected Map<String, String> fileMap = new HashMap<String, String>();
    protected String currCardNum;
    protected String host = "localhost";
    protected int port;
    protected String terminalId;
    protected String netNodeId;
    protected int timeout = 30000;
    protected int trace;
    protected String pubKey = "";
    protected int flag = CFM_FLAG_ERR_NETWORK;

    public abstract void init(String host, int port, String terminalId, String netNodeId, int timeout,
                              int trace, CardReaderDevice reader, String pubKey) throws Exception;

    public abstract UserCard ReadUserCard() throws Exception;

    public abstract UserCard ReadUserCard(boolean upload) throws Exception;

    public abstract byte[] ReadRecord(int count) throws Exception;

    public abstract void UpdateCardFile(String file, byte[] data) throws Exception;

    public abstract void UpdateCardVersion(byte version) throws Exception;

    public abstract Map<String, String> Load(int amount, String orderId) throws Exception;

    public abstract Map<String, String> Purchase(int amount, String orderId) throws Exception;

    public abstract void unLockCard() throws Exception;

    public abstract boolean checkLocked() throws Exception;

    public void logoff() throws Exception {
        tgc = null;
    }

    public CardReaderDevice getReader() {
        return reader;
    }

    public void setReader(CardReaderDevice reader) {
        this.reader = reader;
    }

    /** INITIALIZE FOR LOAD answer: balance 4, online trace 2, key version 1, algorithm 1, random 4, MAC1 4. */
    public static class Init4LoadData {
        private final BytesBuffer bb;

        public Init4LoadData(byte[] data) {
            bb = new BytesBuffer(data);
        }

        public Integer ReadBalance() {
            return SimpleUtils.ntohl(getBalance());
        }

        public byte[] getBalance() {
            return bb.getValueN(0, 4);
        }

        public byte[] getTrace() {
            return bb.getValueN(4, 2);
        }

        public byte getVer() {
            return bb.getByteAt(6);
        }

        public byte getAlgorithm() {
            return bb.getByteAt(7);
        }

        public byte[] getRandom() {
            return bb.getValueN(8, 4);
        }

        public byte[] getMac1() {
            return bb.getValueN(12, 4);
        }
    }

    /** INITIALIZE FOR PURCHASE answer: balance 4, offline trace 2, overdraw limit 3, key version 1, algorithm 1, random 4. */
    public static class Init4PurchaseData {
        private final BytesBuffer bb;

        public Init4PurchaseData(byte[] data) {
            bb = new BytesBuffer(data);
        }

        public Integer ReadBalance() {
            return SimpleUtils.ntohl(bb.getValueN(0, 4));
        }

        public byte[] getTrace() {
            return bb.getValueN(4, 2);
        }

        public byte[] getRandom() {
            return bb.getValueN(11, 4);
        }
    }

    public static class Apply4LoadException extends Exception {
        public Apply4LoadException(String message) {
            super(message);
        }

        public Apply4LoadException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class Apply4PurchaseException extends Exception {
        public Apply4PurchaseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
