/*
 * Drives one ETC card over a CardReaderDevice: it reads card identity and balance, reads
 * transaction records after a PIN check, and runs an online load (top-up) for one card network.
 * The constructor starts a background init. process() waits for that init, then reads the card,
 * loads, reads records and reports to the ReadCallback. The reads fill cardNetNo, cardVersion and
 * cardBalance, which the later steps depend on. ReadRecord, Load and checkLocked reject any card
 * whose network number differs from SHAN_DONG_02. Load gets its credit command from a synchronous
 * server request built from the card's init-for-load reply.
 */
package com.solnorix.etc.hcb;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tdw.gz.hcb.CardReaderDevice;
import com.tdw.gz.hcb.HcbClient;
import com.tdw.gz.hcb.UserCard;
import com.tdw.utils.ApduException;
import com.tidewater.base.Logger;
import com.tidewater.gpc.TdwGenPClient2;
import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.etc.http.task.DepositCipherTask;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.shanxi.CardInfo;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.card2.ReadCallback;
import com.solnorix.etcobureader.reader.JuLiObuReader;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.utils.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HcbCardClient extends CardHandleClient {

    private static String TAG = HcbCardClient.class.getSimpleName();
    private ReadCallback listener;
    private AsyncTask<Void, Void, Void> initTask;
    /**
     * Hex of the card type from file 0015, set by each ReadUserCard; ReadRecord, Load and
     * checkLocked compare it with the SHAN_DONG_02 network number, so a card must be read first.
     */
    private String cardNetNo;
    private String cardSerial;
    /**
     * Card data format from file 0015; until a read replaces it, 0x10 sits below 0x40 and selects
     * the 3-byte PIN branch in getPinApdu and getPinValue.
     */
    private byte cardVersion = 0x10;
    /**
     * Last balance read from the card; ReadRecord only takes the batch record path when this is
     * above zero.
     */
    private int cardBalance = 0;

    /**
     * The card is not touched here; init only runs on a background task that process() later waits
     * on.
     */
    public HcbCardClient(Context mContext, CardReaderDevice reader) throws Exception {
        super(mContext, reader);
        this.reader = reader;
        initAsync(mContext);
    }

    @Override
    protected void initAsync(Context mContext) throws Exception {
        // Kept so process() can block on initTask.get() until init has stored the reader, ids and
        // file map.
        initTask = AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                String tNo = DeviceInfoModel.getDeviceInfo().gettNo();
                String nNo = DeviceInfoModel.getDeviceInfo().getnNo();
                try {
                    // A failure here is only printed, so the task still finishes and process()
                    // carries on after get().
                    init(host, port, tNo, nNo, timeout, trace, reader, pubKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setCallback(ReadCallback listener) {
        this.listener = listener;
    }

    @Override
    public UserCard readUserCard() throws Exception {
        return ReadUserCard(true);
    }

    @Override
    public void process(final int amount, final String orderNo) throws Exception {
        // The whole sequence runs off the calling thread, and results come back only through
        // listener, which may be null, in which case nothing is reported.
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits for the constructor's init, so the terminal and net node ids are set
                    // before Load uses them.
                    initTask.get();
                    readCardNo();
                    // Refreshes cardNetNo, cardVersion and cardBalance, which Load's card check
                    // and PIN choice read.
                    ReadUserCard(true);
                    try {
                        Map<String, String> result = Load(amount, orderNo);
                        // Records are read again after the load, so the history includes the new
                        // transaction before onResult fires.
                        readRecords();
                        if (result != null) {
                            for (Map.Entry<String, String> entry : result.entrySet()) {
                                LogUtil.logInfoMessage("[" + entry.getKey() + "]:" + entry.getValue());
                            }
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                    } catch (TdwGenPClient2.SocketPrepareException e) {
                        // This failure gets its own records read and error report; if that read
                        // throws, the outer catch reads and reports again.
                        e.printStackTrace();
                        readRecords();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                } catch (Exception e) {
                    // Nested so a failing record read cannot replace the original error handed to
                    // onError.
                    try {
                        readRecords();
                    } catch (Exception innerEx) {
                        innerEx.printStackTrace();
                    }
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
    }

    @Override
    public void init(String host, int port, String terminalId, String netNodeId, int timeout, int trace, CardReaderDevice reader, String pubKey) throws Exception {
        // Registers three file ids in the inherited fileMap, each mapped to itself.
        fileMap.put("0015", "0015");
        fileMap.put("0016", "0016");
        fileMap.put("0019", "0019");

        // terminalId later goes into both the load request and the load result; netNodeId goes
        // only into the result.
        this.reader = reader;
        this.terminalId = terminalId;
        this.netNodeId = netNodeId;
    }

    @Override
    public UserCard ReadUserCard() throws Exception {
        // 打开card
        if (reader instanceof JuLiObuReader)
            reader.OpenCard();

        // 选择3F00
        reader.apdu("00A40000023F00");

        // 读取PBOC 3F00文件
        byte[] f0016 = reader.apdu(getSecondReadCommand());

        // 选择pboc 1001
        reader.apdu("00A40000021001");

        // 读取0015文件
        byte[] f0015 = reader.apdu(getReadCommand());

        // These three buffers are zero-filled at fixed sizes and handed to UserCard without being
        // read from the card.
        byte[] data3 = new byte[70];
        byte[] data4 = new byte[12];

        byte[] data5 = new byte[43];

        // 读取余额
        byte[] balanceBytes = reader.apdu("805C000204");

        CardInfo info = new CardInfo(f0015);
        // Card number is the hex card type followed by the tag, for example type "3702" and tag
        // "0123" give "37020123".
        currCardNum = SimpleUtils.bytes2hex(info.getCardType()) + info.getTag();
        cardSerial = info.getTag();
        cardNetNo = SimpleUtils.bytes2hex(info.getCardType());
        cardVersion = info.getDataFormat();

        cardBalance = SimpleUtils.ntohl(balanceBytes);
        return new UserCard(f0015, f0016, data3, data4, data5, SimpleUtils.ntohl(balanceBytes));
    }

    @Override
    public UserCard ReadUserCard(boolean updateUi) throws Exception {
        if (reader instanceof JuLiObuReader)
            reader.OpenCard();

        reader.apdu("00A40000023F00");
        byte[] f0016 = reader.apdu(getSecondReadCommand());
        reader.apdu("00A40000021001");
        byte[] f0015 = reader.apdu(getReadCommand());
        byte[] data3 = new byte[70];
        byte[] data4 = new byte[12];
        byte[] data5 = new byte[43];
        byte[] balanceBytes = reader.apdu("805C000204");

        CardInfo info = new CardInfo(f0015);
        currCardNum = SimpleUtils.bytes2hex(info.getCardType()) + info.getTag();
        cardNetNo = SimpleUtils.bytes2hex(info.getCardType());
        cardSerial = info.getTag();
        cardVersion = info.getDataFormat();

        cardBalance = SimpleUtils.ntohl(balanceBytes);

        return new UserCard(f0015, f0016, data3, data4, data5, SimpleUtils.ntohl(balanceBytes));
    }

    @Override
    public byte[] ReadRecord(int count) throws Exception {
        // Depends on cardNetNo from an earlier ReadUserCard; until one has run it is null and the
        // check fails.
        if (!EtcChannel.SHAN_DONG_02.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是鲁通卡");
        }
        if (reader instanceof JuLiObuReader)
            reader.OpenCard();

        // 选择PBOC
        reader.apdu("00A40000021001");

        // 输入PIN
        String pinCmd = getPinApdu(false);
        String pin = getPinValue(false);
        // Fallback to the other PIN command only runs when the online switch "etc_3702_switch_pin"
        // reads anything but "false", and its default is "false".
        try {
            reader.apdu(pinCmd);
        } catch (ApduException e) {
            if ("false".equals(AppUtils.getOnlineConfig("etc_3702_switch_pin", "false"))) {
                throw e;
            }
            // Moves to the other of the two VERIFY commands and the matching pin value, which a
            // batch read below needs.
            if ("0020000006313233343536".equals(pinCmd)) {
                pinCmd = "0020000003123456";
                pin = "123456";
                reader.apdu(pinCmd);
            } else if ("0020000003123456".equals(pinCmd)) {
                pinCmd = "0020000006313233343536";
                pin = "313233343536";
            }
            reader.apdu(pinCmd);
        }
        if ("true".equals(AppUtils.getOnlineConfig("etc_3702_read0018_batch", "true"))) {
            // Batch reading needs the config flag (on by default), more than one record, a
            // positive balance from the last read, an ObuReader, and read0018ByFun() returning
            // true.
            if (count > 1 && cardBalance > 0 && reader instanceof ObuReader) {
                ObuReader obuReader = (ObuReader) reader;
                if (obuReader.read0018ByFun()) {
                    return obuReader.read0018(count, pin);
                }
            }
        }

        // The per-record loop is capped at 50; the batch path above is not.
        if (count > 50)
            throw new Exception("记录长度不允许超过50[" + count + "]");
        BytesBuffer buffer = new BytesBuffer();
        for (int i = 0; i < count; i++) {
            try {
                // Asks for record i+1, so a count of 3 reads records 1, 2 and 3, with each reply
                // appended in order.
                byte[] bytes = {0x00, (byte) 0xB2, (byte) (i + 1), (byte) 0xC4, 0x17};
                buffer.append(reader.apdu(SimpleUtils.bytes2hex(bytes)));
            } catch (ApduException e) {
                Logger.debug(e.getMessage());
                // 6A83 ends the loop early with the records read so far; a card with 2 records
                // asked for 10 returns both. Any other status is rethrown.
                if (e.getMessage().equalsIgnoreCase("6A83")) {
                    break;
                } else {
                    throw e;
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return buffer.getValue();
    }

    @Override
    public void UpdateCardFile(String file, byte[] data) throws Exception {

    }

    @Override
    public void UpdateCardVersion(byte version) throws Exception {

    }

    @Override
    public Map<String, String> Load(int money, String oid) throws Exception {
        if (!EtcChannel.SHAN_DONG_02.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是鲁通卡");
        }
        // The flag starts at network error, moves to reader error if the credit APDU fails, and
        // becomes success only after the card accepts it.
        flag = CFM_FLAG_ERR_NETWORK;// 这个步骤网络错误
        // 选择PBOC
        reader.apdu("00A40000021001");

        String pinCmd = getPinApdu(false);
        try {
            reader.apdu(pinCmd);
        } catch (ApduException e) {
            if ("false".equals(AppUtils.getOnlineConfig("etc_3702_switch_pin", "false"))) {
                throw e;
            }
            if ("0020000006313233343536".equals(pinCmd)) {
                pinCmd = "0020000003123456";
            } else if ("0020000003123456".equals(pinCmd)) {
                pinCmd = "0020000006313233343536";
            }
            reader.apdu(pinCmd);
        }

        // 圈存初始化指令
        BytesBuffer bytesBuffer = new BytesBuffer(new byte[]{(byte) 0x80, (byte) 0x50, (byte) 0x00, (byte) 0x02, (byte) 0x0B, (byte) 0x01});

        // 发送金额
        bytesBuffer.append(SimpleUtils.htonl(money));

        bytesBuffer.append(SimpleUtils.hex2bytes("000000000000"));

        byte[] cmd = null;
        byte[] sw;
        cmd = bytesBuffer.getValue();
        try {
            sw = reader.apdu(SimpleUtils.bytes2hex(cmd));
        } catch (ApduException e) {
            // A status starting with 61 means the reply is pending, so it is fetched with
            // 00C0000010 and parsed like a direct reply.
            if (e.getMessage().startsWith("61")) {
                sw = reader.apdu("00C0000010");
            } else {
                throw e;
            }
        }

        // Parses the pre-load balance, random, trace and MAC1 that the server request is built
        // from.
        HcbClient.Init4LoadData data = new HcbClient.Init4LoadData(sw);
        try {
            // 圈存申请参数
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("orderNo", oid);
            map.put("cardNo", currCardNum);
            map.put("balance", String.valueOf(data.ReadBalance()));
            map.put("randomValue", SimpleUtils.bytes2hex(data.getRandom(), 4));
            map.put("serialNo", SimpleUtils.bytes2hex(data.getTrace(), 2));
            map.put("tradeTime", new Date().getTime());
            map.put("terminateNo", terminalId);
            map.put("cardHistory", buildRecordsJson(currCardNum));
            map.put("incMny", money);
            map.put("mac", SimpleUtils.bytes2hex(data.getMac1(), 4));

            sw = null;
            // The server replies with the credit APDU as hex; a null or empty reply throws
            // Apply4LoadException while the flag still says network error.
            String creditApdu = applyForLoad(map);
            if (creditApdu != null && creditApdu.length() > 0) {
                try {
                    sw = reader.apdu(creditApdu);
                } catch (ApduException e) {
                    if (e.getMessage().startsWith("61")) {
                        sw = reader.apdu("00C0000010");
                    } else {
                        flag = CFM_FLAG_ERR_READER;
                        throw e;
                    }
                } catch (Exception e) {
                    flag = CFM_FLAG_ERR_READER;// 这个步骤读卡器错误
                    throw e;// 圈存错误
                }
                flag = CFM_FLAG_SUCC;// 进行到这里认为成功
            } else {
                throw new HcbClient.Apply4LoadException("圈存请求错误[" + creditApdu + "]");
            }

            BytesBuffer byteBuffer = new BytesBuffer(sw);
            Map<String, String> loadResult = new HashMap<String, String>();
            loadResult.put("NetNodeId", netNodeId);
            loadResult.put("TerminalId", terminalId);
            // Computed, not read back: a pre-load balance of 5000 with money 1000 gives "6000".
            loadResult.put("balanceAf", String.valueOf(data.ReadBalance().intValue() + money));
            // The first 4 bytes of the credit reply are reported as TAC, and only if they exist.
            byte[] tac = byteBuffer.getValueN(0, 4);
            if (tac != null) {
                loadResult.put("TAC", SimpleUtils.bytes2hex(tac));
            }
            loadResult.put("ChargeTrace", "");
            loadResult.put("CardTrace", SimpleUtils.bytes2hex(data.getTrace()));

            return loadResult;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * No purchase is performed; callers always get null.
     */
    @Override
    public Map<String, String> Purchase(int money, String oid) throws Exception {
        return null;
    }

    /**
     * Runs the deposit request on the calling thread. Only an OK status returns, with its content
     * cast to a String. An ERROR uses the error code's message if it is non-empty, and otherwise
     * the status ordinal. A null result uses the UNKNOWN_ERROR ordinal. Every failure is thrown as
     * Apply4LoadException.
     */
    private String applyForLoad(HashMap<String, Object> map) throws Exception {
        DepositCipherTask depositSuEtc = new DepositCipherTask(null);
        depositSuEtc.syncExecute(map);
        TaskResult taskResult = depositSuEtc.getSyncResult();
        boolean isOk = false;
        String errorMsg = "";
        if (taskResult != null) {
            switch (taskResult.getStatus()) {
                case OK:
                    isOk = true;
                    break;
                case ERROR:
                    errorMsg = "错误code:" + String.valueOf(taskResult.getStatus().ordinal());
                    ErrorCode code = taskResult.getErrorCode();
                    if (code != null && !TextUtils.isEmpty(code.getMessage())) {
                        errorMsg = code.getMessage();
                    }
                    break;
                default:
                    errorMsg = "错误code:" + String.valueOf(taskResult.getStatus().ordinal());
                    break;
            }
        } else {
            errorMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isOk) {
            throw new HcbClient.Apply4LoadException("网络请求错误deposit-suetc(" + errorMsg + ")", new Throwable(errorMsg));
        }
        return (String) taskResult.getContent();
    }

    @Override
    public final void unLockCard() throws Exception {

    }

    @Override
    public boolean checkLocked() throws Exception {
        if (!EtcChannel.SHAN_DONG_02.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是鲁通卡");
        }
        return false;
    }

    @Override
    public void logoff() throws Exception {

    }

    /**
     * Card data format below 0x40 selects the 3-byte VERIFY; 0x40 and above selects the 6-byte
     * one. When readCard is true, the card is read again first.
     */
    private String getPinApdu(boolean readCard) throws Exception {
        String cmd;
        if (readCard) {
            UserCard userCard = ReadUserCard();
            CardInfo info = new CardInfo(userCard.getF0015());
            cardVersion = info.getDataFormat();
        }
        // cardVersion is a signed byte, so formats 0x80 to 0xFF are negative and take this 3-byte
        // branch.
        if (cardVersion < 0x40) {
            cmd = "0020000003123456";
        } else if (cardVersion >= 0x40) {
            cmd = "0020000006313233343536";
        } else {
            throw new Exception("不支持该版本的卡片:" + SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        }
        return cmd;
    }

    /**
     * Uses the same thresholds as getPinApdu and gives the plain pin that goes with each VERIFY
     * command; ReadRecord passes it to the batch reader. Callers here pass false, so it relies on
     * cardVersion from the last ReadUserCard.
     */
    private String getPinValue(boolean readCard) throws Exception {
        String pin;
        if (readCard) {
            UserCard userCard = ReadUserCard();
            CardInfo info = new CardInfo(userCard.getF0015());
            cardVersion = info.getDataFormat();
        }
        if (cardVersion < 0x40) {
            pin = "123456";
        } else if (cardVersion >= 0x40) {
            pin = "313233343536";
        } else {
            throw new Exception("不支持该版本的卡片:" + SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        }
        return pin;
    }
}
