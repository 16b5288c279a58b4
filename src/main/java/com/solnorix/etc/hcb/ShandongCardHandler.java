/*
 * Reads and tops up a card through a CardReaderDevice. A background task started by the
 * constructor records the reader and the terminal and node ids; process then waits for that task
 * and, on a second background thread, reads the card, loads money and rereads records, reporting
 * through the ReadCallback. ReadUserCard stores the card's network number, tag, data format and
 * balance in fields. ReadRecord, Load and checkLocked compare that stored network number against
 * EtcChannel.SHAN_DONG before doing any work. Load verifies a PIN chosen from the stored data
 * format, sends an initialisation command, posts the reply's fields to a server and relays the
 * server's answer to the card, setting flag at each stage.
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
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.card2.ReadCallback;
import com.solnorix.etc.http.task.DepositCipherTask;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.shanxi.CardInfo;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etcobureader.reader.JuLiObuReader;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.utils.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last read card's identity and balance in fields, so later calls on the same handler
 * use them without reading the card again.
 */
public class ShandongCardHandler extends CardHandleClient {

    private static String TAG = ShandongCardHandler.class.getSimpleName();
    /**
     * Hex of the card type from file 0015, set by either ReadUserCard; it is null until a card has
     * been read, so ReadRecord, Load and checkLocked throw before then.
     */
    private String cardNetNo;
    /**
     * Starts at 0x10, which is below 0x40, so the shorter PIN command is chosen until a read
     * replaces it with the card's data format.
     */
    private byte cardVersion = (byte) 0x10;
    /**
     * 卡片序列号
     */
    private String cardSeq;
    /**
     * Balance decoded from the reply to 805C000204; ReadRecord only tries the batch path when this
     * is above zero.
     */
    private int balance = 0;
    /**
     * process calls get() on this, so the reader and ids are set before any card command is sent.
     */
    private AsyncTask<Void, Void, Void> initTask;
    private ReadCallback listener;//圈存相关回调接口

    /**
     * initAsync runs after super, so init is scheduled once for each handler, with reader already
     * assigned.
     */
    public ShandongCardHandler(Context context, CardReaderDevice reader) throws Exception {
        super(context, reader);
        this.reader = reader;
        initAsync(context);
    }

    @Override
    protected void initAsync(Context context) throws Exception {
        // An exception from init is only printed, so initTask still completes normally and process
        // goes on.
        initTask = AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                String tNo = DeviceInfoModel.getDeviceInfo().gettNo();
                String nNo = DeviceInfoModel.getDeviceInfo().getnNo();
                try {
                    init(host, port, tNo, nNo, timeout, trace, reader, pubKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setCallback(ReadCallback callback) {
        this.listener = callback;
    }

    @Override
    public UserCard readUserCard() throws Exception {
        return ReadUserCard(true);
    }

    /**
     * 拓展一个单独执行方法
     *
     * @throws Exception
     */
    @Override
    public void process(final int amount, final String orderNo) throws Exception {

        // The whole sequence runs off the caller's thread, so process returns at once and results
        // arrive only through listener.
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {

            @Override
            public void run() {
                try {
                    initTask.get();
                    // ReadUserCard has to succeed before Load, because it sets the cardNetNo and
                    // currCardNum that Load checks and sends.
                    readCardNo();
                    ReadUserCard(true);

                    try {
                        final Map<String, String> map = Load(amount, orderNo);
                        //读取圈存记录
                        readRecords();
                        // Records are reread once Load returns; a null map then produces no
                        // callback at all.
                        if (map != null) {
                            for (Map.Entry<String, String> item : map.entrySet()) {
                                LogUtil.logInfoMessage("[" + item.getKey() + "]:" + item.getValue());
                            }
                            if (listener != null) {
                                listener.onResult(map);
                            }
                        }
                    } catch (TdwGenPClient2.SocketPrepareException e) {
                        e.printStackTrace();
                        //圈存失败重读卡片流水
                        readRecords();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                } catch (Exception e) {
                    //圈存失败重读卡片流水
                    try {
                        readRecords();
                    } catch (Exception e1) {
                        e1.printStackTrace();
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
    public void init(String serverHost, int serverPort, String tNo, String nNo,
                     int netTimeout, int traceLevel, CardReaderDevice mReader, String pubKey) throws Exception {
        fileMap.put("0015", "0015");
        fileMap.put("0016", "0016");
        fileMap.put("0019", "0019");
        // Only the reader and the terminal and node ids are kept; the host, port, timeout, trace
        // level and key arguments are not stored here.
        this.reader = mReader;
        this.terminalId = tNo;
        this.netNodeId = nNo;
    }

    @Override
    public UserCard ReadUserCard() throws Exception {
        // A JuLiObuReader gets OpenCard before any command; other readers go straight to
        // selection.
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        reader.apdu("00A40000023F00");

        // f0016 is read while the first selection is current, before 1001 is selected, so it comes
        // from a different directory than APPF0015.
        byte[] f0016 = reader.apdu(getSecondReadCommand());
        reader.apdu("00A40000021001");
        byte[] APPF0015 = reader.apdu(getReadCommand());
        // These three buffers are zero-filled arrays of 70, 12 and 43 bytes that are never read
        // from the card.
        byte[] APPF0016 = new byte[70];
        byte[] APPF0017 = new byte[12];
        byte[] APPF0019 = new byte[43];
        byte[] AmtData = reader.apdu("805C000204");
        CardInfo cardInfo = new CardInfo(APPF0015);
        // Card-type hex followed by the tag, e.g. type bytes AB with tag "1234" give "AB1234".
        currCardNum = SimpleUtils.bytes2hex(cardInfo.getCardType()) + cardInfo.getTag();
        cardSeq = cardInfo.getTag();
        cardNetNo = SimpleUtils.bytes2hex(cardInfo.getCardType());
        cardVersion = cardInfo.getDataFormat();
        // ntohl reads the four reply bytes big-endian, e.g. 00 00 03 E8 gives 1000.
        balance = SimpleUtils.ntohl(AmtData);
        return new UserCard(APPF0015, f0016, APPF0016, APPF0017, APPF0019, SimpleUtils.ntohl(AmtData));
    }

    @Override
    public UserCard ReadUserCard(boolean readCard) throws Exception {
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        reader.apdu("00A40000023F00");

        byte[] f0016 = reader.apdu(getSecondReadCommand());
        reader.apdu("00A40000021001");
        byte[] APPF0015 = reader.apdu(getReadCommand());
        byte[] APPF0016 = new byte[70];
        byte[] APPF0017 = new byte[12];
        byte[] APPF0019 = new byte[43];
        byte[] AmtData = reader.apdu("805C000204");
        CardInfo cardInfo = new CardInfo(APPF0015);
        currCardNum = SimpleUtils.bytes2hex(cardInfo.getCardType()) + cardInfo.getTag();
        cardNetNo = SimpleUtils.bytes2hex(cardInfo.getCardType());
        cardSeq = cardInfo.getTag();
        cardVersion = cardInfo.getDataFormat();
        balance = SimpleUtils.ntohl(AmtData);
        return new UserCard(APPF0015, f0016, APPF0016, APPF0017, APPF0019, SimpleUtils.ntohl(AmtData));
    }

    /**
     * 读单向记录
     *
     * @param rcdCount 读取记录条数
     * @return
     */
    @Override
    public byte[] ReadRecord(int rcdCount) throws Exception {
        // Throws before any command when no card has been read or its network number differs.
        if (!EtcChannel.SHAN_DONG.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是鲁通卡");
        }
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }

        String pinStr = "";
        reader.apdu("00A40000021001");
        // pinCommand(false) and pinValue(false) use the stored cardVersion: below 0x40 one PIN
        // form, otherwise the other.
        pinStr = pinCommand(false);
        String pinValue = pinValue(false);
        // On a rejected PIN, unless etc_3701_switch_pin is "false" (its default), the other PIN
        // form is tried and pinValue is swapped to match; any other pinStr is simply sent again.
        try {
            reader.apdu(pinStr);
        } catch (ApduException e) {
            if ("false".equals(AppUtils.getOnlineConfig("etc_3701_switch_pin", "false"))) {
                throw e;
            }
            if ("0020000006313233343536".equals(pinStr)) {
                pinStr = "0020000003123456";
                pinValue = "123456";
                reader.apdu(pinStr);
            } else if ("0020000003123456".equals(pinStr)) {
                pinStr = "0020000006313233343536";
                pinValue = "313233343536";
            }
            reader.apdu(pinStr);
        }

        //使用新接口进行批量读取
        if ("true".equals(AppUtils.getOnlineConfig("etc_3701_read0018_batch", "true")) && rcdCount > 1) {
            if (balance > 0 && reader instanceof ObuReader) {
                ObuReader obuReader = (ObuReader) reader;
                if (obuReader.read0018ByFun()) {
                    return obuReader.read0018(rcdCount, pinValue);
                }
            }
        }
        //记录指定上限
        if (rcdCount > 50) {
            throw new Exception("记录长度不允许超过50[" + rcdCount + "]");
        }
        BytesBuffer recordBytes = new BytesBuffer();
        try {
            int offset = 0;
            // Each request asks for 23 bytes, and record numbers start at 1: offset 0 asks for
            // record 1, so rcdCount 3 reads records 1, 2 and 3.
            int length = 23;
            while (offset < rcdCount) {
                byte[] bCommand = new byte[5];
                bCommand[0] = (byte) 0x00;
                bCommand[1] = (byte) 0xB2;
                bCommand[2] = (byte) (offset + 1);
                bCommand[3] = (byte) 0xC4;
                bCommand[4] = (byte) length;
                // Replies are appended in order, so the result is the records joined end to end.
                recordBytes.append(reader.apdu(SimpleUtils.bytes2hex(bCommand)));
                offset++;
            }
        } catch (ApduException e) {
            Logger.debug(e.getMessage());
            if (!e.getMessage().equalsIgnoreCase("6A83")) {// 6A83：记录不存在，读取结束
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
        return recordBytes.getValue();
    }

    @Override
    public void UpdateCardFile(String fileID, byte[] content) throws Exception {
        return;
    }

    @Override
    public void UpdateCardVersion(byte version) throws Exception {

    }

    @Override
    public Map<String, String> Load(int money, String orderNo) throws Exception {
        // A non-matching card throws before flag is touched, so flag keeps its previous value.
        if (!EtcChannel.SHAN_DONG.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是鲁通卡");
        }
        //圈存初始化前统一赋值为网络error
        flag = CFM_FLAG_ERR_NETWORK;
        reader.apdu("00A40000021001");
        String pinStr = pinCommand(false);
        // Same PIN fallback as ReadRecord, without tracking a PIN value.
        try {
            reader.apdu(pinStr);
        } catch (ApduException e) {
            if ("false".equals(AppUtils.getOnlineConfig("etc_3701_switch_pin", "false"))) {
                throw e;
            }
            if ("0020000006313233343536".equals(pinStr)) {
                pinStr = "0020000003123456";
            } else if ("0020000003123456".equals(pinStr)) {
                pinStr = "0020000006313233343536";
            }
            reader.apdu(pinStr);
        }

        // Header, then 0x01, the amount as 4 big-endian bytes from htonl and six zero bytes, which
        // add up to the 0x0B (11) data bytes declared; e.g. money 1000 adds 00 00 03 E8.
        BytesBuffer bytesInitFirst = new BytesBuffer(new byte[]{(byte) 0x80, 0x50, 0x00, 0x02, 0x0B, 0x01});
        bytesInitFirst.append(SimpleUtils.htonl(money));
        bytesInitFirst.append(SimpleUtils.hex2bytes("000000000000"));
        byte[] data;
        try {
            data = reader.apdu(SimpleUtils.bytes2hex(bytesInitFirst.getValue()));
        } catch (ApduException e) {
            // A status starting with 61 leads to a 00C0000010 request whose reply is used instead;
            // any other card error is rethrown while flag still says network error.
            if (e.getMessage().startsWith("61")) {
                data = reader.apdu("00C0000010");
            } else {
                throw e;
            }
        }
        // The parsed reply supplies the balance, trace, random value and MAC1 sent to the server.
        HcbClient.Init4LoadData initData = new HcbClient.Init4LoadData(data);
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("orderNo", orderNo);
            params.put("cardNo", currCardNum);
            params.put("balance", String.valueOf(initData.ReadBalance()));
            params.put("randomValue", SimpleUtils.bytes2hex(initData.getRandom(), 4));
            params.put("serialNo", SimpleUtils.bytes2hex(initData.getTrace(), 2));
            // tradeTime goes in as epoch milliseconds in a Long, and incMny as an Integer, unlike
            // the string values around them.
            params.put("tradeTime", new Date().getTime());
            params.put("terminateNo", terminalId);
            params.put("cardHistory", buildRecordsJson(currCardNum));
            params.put("incMny", money);
            params.put("mac", SimpleUtils.bytes2hex(initData.getMac1(), 4));
            // A null or empty answer is treated as a failed request; postApply has already thrown
            // for any status other than OK.
            String apply4Load = postApply(params);
            if (apply4Load == null || apply4Load.length() < 1) {
                throw new HcbClient.Apply4LoadException("圈存请求错误[" + apply4Load + "]");
            }

            byte[] result;
            try {
                // The server's answer is sent to the card as the command, so a reader or card
                // failure here sets the reader-error flag.
                result = reader.apdu(apply4Load);
            } catch (ApduException e) {
                if (e.getMessage().startsWith("61")) {
                    result = reader.apdu("00C0000010");
                } else {
                    flag = CFM_FLAG_ERR_READER;
                    throw e;
                }
            } catch (Exception e) {
                flag = CFM_FLAG_ERR_READER;
                throw e;
            }
            //进入圈存传输阶段
            flag = CFM_FLAG_SUCC;
            BytesBuffer returns = new BytesBuffer(result);
            HashMap<String, String> object = new HashMap<>();
            object.put("NetNodeId", netNodeId);
            object.put("TerminalId", terminalId);
            // Computed rather than read back: the prior balance plus money, e.g. 500 + 1000 gives
            // "1500".
            object.put("balanceAf", String.valueOf(initData.ReadBalance() + money));
            // The first four reply bytes become TAC; if getValueN returns null, the map has no TAC
            // key.
            byte[] TAC = returns.getValueN(0, 4);
            if (TAC != null) {
                object.put("TAC", SimpleUtils.bytes2hex(TAC));
            }
            object.put("ChargeTrace", "");
            object.put("CardTrace", SimpleUtils.bytes2hex(initData.getTrace()));
            return object;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public Map<String, String> Purchase(int price, String orderNo) throws Exception {
        return null;
    }

    /**
     * Runs DepositCipherTask synchronously on the calling thread, which under process is a
     * background thread; only status OK returns content, and every other path throws
     * Apply4LoadException.
     */
    private String postApply(HashMap<String, Object> params) throws Exception {
        boolean flage = false;
        String msg = "";
        DepositCipherTask depositTask = new DepositCipherTask(null);
        depositTask.syncExecute(params);
        TaskResult result = depositTask.getSyncResult();
        if (result != null) {
            switch (result.getStatus()) {
                case OK:
                    flage = true;
                    break;
                case ERROR:
                    // The error code's own message replaces the ordinal text when it is not empty.
                    msg = "错误code:" + String.valueOf(result.getStatus().ordinal());
                    ErrorCode errorCode = result.getErrorCode();
                    if (errorCode != null && !TextUtils.isEmpty(errorCode.getMessage())) {
                        msg = errorCode.getMessage();
                    }
                    break;
                default:
                    msg = "错误code:" + String.valueOf(result.getStatus().ordinal());
                    break;
            }
        } else {
            // A null result is reported with UNKNOWN_ERROR's ordinal.
            msg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!flage) {
            throw new HcbClient.Apply4LoadException("网络请求错误deposit-suetc(" + msg + ")", new Throwable(msg));
        }
        // The content is cast to String; content of any other type throws ClassCastException.
        return (String) result.getContent();
    }

    @Override
    public final void unLockCard() throws Exception {

    }

    /**
     * 检查卡片是否锁定
     *
     * @return
     * @throws Exception
     */
    @Override
    public boolean checkLocked() throws Exception {
        // Only the network number is checked; a matching card is always reported as unlocked.
        if (!EtcChannel.SHAN_DONG.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是鲁通卡");
        }
        return false;
    }

    @Override
    public void logoff() throws Exception {

    }


    /**
     * With realcard true, the card is read again through ReadUserCard() to refresh cardVersion
     * first. With false, the stored value is used: format 0x3F gives the shorter command and 0x40
     * the longer one.
     */
    private String pinCommand(boolean realcard) throws Exception {
        if (realcard) {
            CardInfo cardInfo = new CardInfo(ReadUserCard().getF0015());
            cardVersion = cardInfo.getDataFormat();
        }
        String pinstr = "";
        if (cardVersion < 0x40) {
            //明文PIN
            pinstr = "0020000003123456";
        } else if (cardVersion < 0x40) {
            throw new Exception("不支持该版本的卡片:" + SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        } else {
            pinstr = "0020000006313233343536";
        }
        return pinstr;
    }

    /**
     * Gives the PIN data that matches pinCommand for the same cardVersion, which ReadRecord passes
     * to read0018.
     */
    private String pinValue(boolean realcard) throws Exception {
        if (realcard) {
            CardInfo cardInfo = new CardInfo(ReadUserCard().getF0015());
            cardVersion = cardInfo.getDataFormat();
        }
        String pinstr = "";
        if (cardVersion < 0x40) {
            //明文PIN
            pinstr = "123456";
        } else if (cardVersion < 0x40) {
            throw new Exception("不支持该版本的卡片:" + SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        } else {
            pinstr = "313233343536";
        }
        return pinstr;
    }
}
