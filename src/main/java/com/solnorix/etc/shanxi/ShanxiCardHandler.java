/*
 * Drives a contactless toll card through a card reader for top-up, purchase, record reading, file
 * updates and lock checks, by sending APDU commands and passing the card's responses to and from a
 * backend. The constructor starts a background init that stores the terminal and node IDs from the
 * device info. process() waits for that init, reads the card and then runs Load, reporting through
 * the callback. Every card read refreshes the shared fields cardNo, cardNetNo, cardVersion,
 * balance and currCardNum, which the later operations rely on. Load, Purchase, ReadRecord,
 * checkLocked and unLockCard throw unless a prior read set cardNetNo to the SHAN_XI network
 * number.
 */
package com.solnorix.etc.shanxi;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.stats.reporter.StatsReporter;
import com.tdw.gz.hcb.CardReaderDevice;
import com.tdw.gz.hcb.HcbClient;
import com.tdw.gz.hcb.UserCard;
import com.tdw.utils.ApduException;
import com.tidewater.base.Logger;
import com.tidewater.gpc.TdwGenPClient2;
import com.tidewater.gpc.VpConvertor;
import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.etc.http.task.DepositCipherAltTask;
import com.solnorix.etc.http.task.OpenCardCipherAltTask;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.card2.ReadCallback;
import com.solnorix.etcobureader.reader.JuLiObuReader;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ShanxiCardHandler extends CardHandleClient {
    public static final String logTag = ShanxiCardHandler.class.getSimpleName();
    private ReadCallback callback;
    protected String cardNo;
    /**
     * Starts at 0x10 so buildSelectCommand(false) has a supported version even before any card
     * read replaces it.
     */
    private byte cardVersion = 0x10;
    /**
     * Kept so process() can block on it until init has stored the terminal and node IDs.
     */
    private AsyncTask<Void, Void, Void> initTask;
    /**
     * Updated from file 0017 on every card read; ReadRecord only uses the reader's bulk record
     * path when this is above zero.
     */
    private int balance = 0;
    /**
     * Hex of the card type from file 0015; compared with the SHAN_XI network number before any
     * card operation.
     */
    private String cardNetNo;

    public ShanxiCardHandler(final Context context, CardReaderDevice reader) throws Exception {
        super(context, reader);
        // Assigned again after super so initAsync sees the reader passed in; a null reader makes
        // initAsync fall back to the POS reader.
        this.reader = reader;
        initAsync(context);
    }

    @Override
    protected void initAsync(final Context context) throws Exception {
        // With no reader supplied, uses the POS NFC reader and reports that reader type to stats.
        if (reader == null) {
            reader = POSReaderManager.getPosReader();
            StatsReporter.report("ReaderType", (Object) ReaderType.POS_NFC.getDisplayText());

        }
        // If the device info is null, init is never called, so terminalId and netNodeId keep
        // whatever value they already had. Init failures are reported and swallowed inside the
        // runnable, so initTask.get() in process() still returns normally.
        initTask = AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                DeviceInfo deviceInfo = DeviceInfoModel.getDeviceInfo();
                String terminalId;
                String netNodeId;
                if (deviceInfo != null) {
                    terminalId = deviceInfo.gettNo();
                    netNodeId = deviceInfo.getnNo();
                    try {
                        init(host, port, terminalId, netNodeId, timeout, trace, reader, pubKey);
                        ErrorReporter.reportError(terminalId);
                    } catch (Exception e) {
                        ErrorReporter.reportShanxiException(e, "InitVfjSDK", logTag);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void setCallback(ReadCallback callback) {
        this.callback = callback;
    }

    @Override
    public UserCard readUserCard() throws Exception {
        // Always takes the extended read path.
        return ReadUserCard(true);
    }

    @Override
    public void process(final int amount, final String orderId) throws Exception {
        // Runs off the caller's thread and reports only through the callback. The order is: wait
        // for init, read the card number, read the card (which sets cardNetNo and currCardNum for
        // Load), load, then read records. A null callback silently drops both results and errors.
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                Map<String, String> resultMap = null;
                try {
                    // Blocks until init has finished, because Load sends terminalId to the card
                    // and puts netNodeId in its result.
                    initTask.get();
                    readCardNo();
                    ReadUserCard(true);
                    try {
                        resultMap = Load(amount, orderId);
                        readRecords();
                    } catch (TdwGenPClient2.SocketPrepareException e) {
                        e.printStackTrace();
                        readRecords();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                    if (resultMap != null) {
                        for (String key : resultMap.keySet()) {
                            LogUtil.logInfoMessage("[" + key + "]:" + resultMap.get(key));
                        }
                        if (callback != null) {
                            callback.onResult(resultMap);
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, including those from the card read, also refreshes the
                    // records before onError.
                    readRecords();
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    @Override
    public void init(String host, int port, String terminalId, String netNodeId, int timeout, int trace, CardReaderDevice reader, String pubKey) throws Exception {
        // These keys are the only files UpdateCardFile accepts; keys are compared after
        // upper-casing the caller's name.
        fileMap.put("0015", "0015");
        fileMap.put("0016", "0016");
        fileMap.put("0019", "0019");
        // Stores the reader and IDs; Load and Purchase read terminalId, and both put netNodeId in
        // their results.
        this.reader = reader;
        this.terminalId = terminalId;
        this.netNodeId = netNodeId;
        Logger.debug("");

        Logger.debug("");
    }

    @Override
    public UserCard ReadUserCard() throws Exception {
        // Some OBU readers need OpenCard before any APDU. The third response is file 0015, which
        // CardInfo parses. Files 0018 and 0005 are not read: they are zero buffers of 70 and 12
        // bytes.
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        reader.apdu("");
        String readFileCmd = "";
        byte[] rsp0016 = reader.apdu(readFileCmd);
        readFileCmd = "";
        reader.apdu(readFileCmd);
        readFileCmd = "";
        byte[] rsp0015 = reader.apdu(readFileCmd);
        byte[] rsp0018 = new byte[70];
        byte[] rsp0005 = new byte[12];//不能读取该文件
        byte[] rsp0002 = reader.apdu("");
        byte[] rsp0017 = reader.apdu("");
        CardInfo cardInfo = new CardInfo(rsp0015);
        // Card number is the hex card type followed by the tag; for example, type bytes 0x12 0x34
        // and tag "5678" give "12345678".
        currCardNum = SimpleUtils.bytes2hex(cardInfo.getCardType()) + cardInfo.getTag();
        cardNo = cardInfo.getTag();
        cardNetNo = SimpleUtils.bytes2hex(cardInfo.getCardType());
        cardVersion = cardInfo.getDataFormat();
        // ntohl reads the 0017 response as a big-endian int; for example, bytes 00 00 03 E8 give a
        // balance of 1000.
        balance = SimpleUtils.ntohl(rsp0017);
        return new UserCard(rsp0015, rsp0016, rsp0018, rsp0005, rsp0002,
                SimpleUtils.ntohl(rsp0017));
    }

    @Override
    public UserCard ReadUserCard(boolean isExtend) throws Exception {
        // Sends the same APDU sequence and updates the same shared fields as ReadUserCard(); the
        // UserCard returned is built the same way whatever isExtend is.
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        reader.apdu("");
        String readFileCmd = "";
        byte[] rsp0016 = reader.apdu(readFileCmd);
        readFileCmd = "";
        reader.apdu(readFileCmd);
        readFileCmd = "";
        byte[] rsp0015 = reader.apdu(readFileCmd);
        byte[] rsp0018 = new byte[70];
        byte[] rsp0005 = new byte[12];//不能读取该文件
        byte[] rsp0002 = reader.apdu("");
        byte[] rsp0017 = reader.apdu("");
        CardInfo cardInfo = new CardInfo(rsp0015);
        currCardNum = SimpleUtils.bytes2hex(cardInfo.getCardType()) + cardInfo.getTag();
        cardNo = cardInfo.getTag();
        cardNetNo = SimpleUtils.bytes2hex(cardInfo.getCardType());
        cardVersion = cardInfo.getDataFormat();
        balance = SimpleUtils.ntohl(rsp0017);

        UserCard userCard = new UserCard(rsp0015, rsp0016, rsp0018, rsp0005, rsp0002,
                SimpleUtils.ntohl(rsp0017));
        // With isExtend set, gathers the card number, decimal balance and hex dumps of files 0015,
        // 0016 and 0002 into a map.
        if (isExtend) {
            String cardInfoData = SimpleUtils.bytes2hex(rsp0015);
            String banlanceInfoData = String.valueOf(SimpleUtils.ntohl(rsp0017));

            Map<String, String> map = new HashMap<String, String>();
            map.put("CardNo", currCardNum);
            map.put("Balance", banlanceInfoData);
            map.put("", cardInfoData);
            map.put("", SimpleUtils.bytes2hex(rsp0016));
            map.put("", SimpleUtils.bytes2hex(rsp0002));

        }
        return userCard;
    }

    @Override
    public byte[] ReadRecord(int count) throws Exception {
        String cmdCard;

        // cardNetNo comes from the last card read, so this throws if no read has happened or the
        // card belongs to another network.
        if (!CardHandleClient.EtcChannel.SHAN_XI.getNetNo().equals(cardNetNo)) {
            throw new Exception("\u5361\u7247\u4e0d\u662f\u4e09\u79e6\u901a\u5361");
        }

        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }

        // Passing false reuses the cached cardVersion instead of reading the card again.
        cmdCard = buildSelectCommand(false);
        reader.apdu("");
        try {
            reader.apdu(cmdCard);
        } catch (Exception e) {
            throw e;
        }
        // The bulk path needs four things: the online config value equals "true" (the default when
        // unset), more than one record is requested, the balance is positive, and an ObuReader
        // says it supports read0018ByFun. The reader then reads the records itself, using the
        // version-specific PIN command.
        if ("true".equals(OnlineConfig.getInstance().getValue("", "true")) && count > 1) {
            if (balance > 0 && (reader instanceof ObuReader) && ((ObuReader) reader).read0018ByFun()) {
                return ((ObuReader) reader).read0018(count, buildPinCommand(false));
            }
        }
        // The 50-record cap applies only to the per-record loop below; the bulk path above returns
        // before reaching it.
        if (count > 50) {
            throw new Exception("\u8bb0\u5f55\u957f\u5ea6\u4e0d\u5141\u8bb8\u8d85\u8fc750[" + count + "]");
        }
        BytesBuffer bytesBuffer = new BytesBuffer();
        // Each APDU yields one record appended to the buffer. An ApduException whose message
        // matches the compared status ends the loop early and keeps what was read; for example,
        // count 10 with the fifth read failing that way returns four records. Any other failure is
        // rethrown.
        for (int i = 0; i < count; i++) {
            try {
                bytesBuffer.append(reader.apdu(SimpleUtils.bytes2hex(new byte[]{})));
            } catch (com.tdw.utils.ApduException e) {
                Logger.debug(e.getMessage());
                if (!e.getMessage().equalsIgnoreCase("")) {
                    throw e;
                } else {
                    break;
                }
            } catch (Exception e) {
                throw e;
            }

        }

        return bytesBuffer.getValue();
    }

    @Override
    public void UpdateCardFile(String file, byte[] data) throws Exception {
        // Upper-cases with the default locale before the lookup, so "0016" and its lower-case form
        // both pass; names outside fileMap are rejected before anything is sent to the card.
        if (!fileMap.containsKey(file.toUpperCase(Locale.getDefault()))) {
            throw new Exception("" + file
                    + "]\u4e0d\u80fd\u901a\u8fc7\u4e8c\u6b21\u53d1\u884c\u8fdb\u884c\u7ef4\u62a4");
        }
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        LogUtil.logWarn(logTag, "updateCardFile:" + file);
        String strData = SimpleUtils.bytes2hex(data);
        byte[] rsp;
        // Each branch sends two APDUs; the second response becomes the prefix of the data sent to
        // the server.
        if ("".equalsIgnoreCase(file)) {
            reader.apdu("");
            rsp = reader.apdu("");
        } else if ("0016".equalsIgnoreCase(file)) {
            reader.apdu("");
            rsp = reader.apdu("");
        } else if ("0019".equalsIgnoreCase(file)) {
            if (!strData.startsWith("")) {
                throw new Exception("");
            }
            // File 0019 data must start with the required prefix and be exactly 43 bytes, or
            // nothing is written.
            if (data.length != 43) {
                throw new Exception("");
            }
            reader.apdu("");
            rsp = reader.apdu("");
        } else {
            reader.apdu("");
            rsp = reader.apdu("");
        }
        HashMap<String, Object> data2server = new HashMap<String, Object>();
        data2server.put("cardNo", cardNo);
        String updateData = "";
        if ("0015".equalsIgnoreCase(file)) {
            // The length byte is the data byte count plus 4; for example, 20 data bytes give 40
            // hex chars, 40/2+4 = 24, hex "18". The cast to byte wraps above 255. The result is
            // card response hex, then the length byte, then the data.
            updateData += SimpleUtils.bytes2hex(new byte[]{(byte) (strData.length() / 2 + 4)});
            updateData += strData;
            updateData = SimpleUtils.bytes2hex(rsp) + updateData;
        } else if ("0016".equalsIgnoreCase(file)) {
            updateData += SimpleUtils.bytes2hex(new byte[]{(byte) (strData.length() / 2 + 4)});
            updateData += strData;
            updateData = SimpleUtils.bytes2hex(rsp) + updateData;
        } else if ("".equalsIgnoreCase(file)) {
            updateData = SimpleUtils.bytes2hex(rsp) + "" + strData;
        }
        else {
            updateData = "";
        }
        data2server.put("data", updateData);
        // The server is told to update records only when file 0015 is being written.
        if ("0015".equalsIgnoreCase(file)) {
            data2server.put("flag", true); // 是否要更新记录标志，当更新用户卡信息(0015)时需要
        } else {
            data2server.put("flag", false); // 是否要更新记录标志，当更新用户卡信息(0015)时需要
        }
        // The server answers with the write command as hex; a null or empty answer throws,
        // otherwise it is sent straight to the card.
        String cmdCard = runUpdateTask(data2server);
        if (cmdCard != null && cmdCard.length() >= 1) {
            reader.apdu(cmdCard);
        } else {
            throw new Exception("" + cmdCard);
        }
    }

    @Override
    public void UpdateCardVersion(byte version) throws Exception {
        // The second response is hex-encoded as the Random value next to the card number and the
        // requested version.
        reader.apdu("");
        byte[] rsp = reader.apdu("");

        Map<String, String> data2server = new HashMap<String, String>();
        data2server.put("CardNo", currCardNum);
        data2server.put("Random", SimpleUtils.bytes2hex(rsp));
        data2server.put("Version", SimpleUtils.bytes2hex(new byte[]{version}));
    }

    @Override
    public Map<String, String> Load(final int amount, String orderNo) throws Exception {

        if (!CardHandleClient.EtcChannel.SHAN_XI.getNetNo().equals(cardNetNo)) {
            throw new Exception("\u5361\u7247\u4e0d\u662f\u4e09\u79e6\u901a\u5361");
        }
        // flag tracks how far the load got: it stays at network error until the card is sent the
        // server's command, becomes reader error if the card rejects it, and becomes success only
        // after the card accepts.
        flag = CFM_FLAG_ERR_NETWORK;
        reader.apdu("");
        String cmdCard = buildSelectCommand(false);

        try {
            reader.apdu(cmdCard);
        } catch (ApduException e) {
            throw e;
        }
        // The init command data is the amount as 4 big-endian bytes followed by the terminal ID
        // bytes; for example, amount 1000 starts with 000003E8.
        BytesBuffer bytesBuffer = new BytesBuffer(new byte[]{});
        bytesBuffer.append(SimpleUtils.htonl(amount)); // 金额
        bytesBuffer.append(SimpleUtils.hex2bytes(terminalId)); // 终端机编号
        byte[] rsp;
        try {
            rsp = reader.apdu(SimpleUtils.bytes2hex(bytesBuffer.getValue()));
        } catch (ApduException e) {
            // A status starting with 61 means the card has response bytes waiting (ISO 7816), so
            // they are fetched with a follow-up command instead of failing.
            if (e.getMessage().startsWith("61")) {
                String getResp = "";
                rsp = reader.apdu(getResp);
            } else {
                throw e;
            }
        }
        // Parses the init response into balance, card trace, random, MAC1, version and algorithm,
        // which the backend needs to issue the load command.
        HcbClient.Init4LoadData initData = new HcbClient.Init4LoadData(rsp);
        Map<String, String> data2server = new HashMap<String, String>();
        data2server.put("CardNo", currCardNum);
        data2server.put("Balance", String.valueOf(initData.ReadBalance()));
        data2server.put("Money", String.valueOf(amount));
        data2server.put("KeyIndex", String.valueOf(1));
        data2server.put("CardTrace", SimpleUtils.bytes2hex(initData.getTrace()));
        data2server.put("Random", SimpleUtils.bytes2hex(initData.getRandom()));
        data2server.put("Mac1", SimpleUtils.bytes2hex(initData.getMac1()));
        data2server.put("OrderId", orderNo);
        try {
            HashMap<String, Object> confirmPack = new HashMap<String, Object>();
            // Concatenates the init fields with widths 4, 2, 1, 1, 4 and 4 passed per field,
            // giving 16 bytes or 32 hex chars in the order balance, trace, version, algorithm,
            // random, MAC1.
            confirmPack.put("",
                    SimpleUtils.bytes2hex(initData.getBalance(), 4)
                            + SimpleUtils.bytes2hex(initData.getTrace(), 2)
                            + SimpleUtils.bytes2hex(new byte[]{initData.getVer()}, 1)
                            + SimpleUtils.bytes2hex(new byte[]{initData.getAlgorithm()}, 1)
                            + SimpleUtils.bytes2hex(initData.getRandom(), 4)
                            + SimpleUtils.bytes2hex(initData.getMac1(), 4));
            confirmPack.put("orderNo", orderNo);//订单编号
            confirmPack.put("cardNo", currCardNum);//卡号
            confirmPack.put("terminateNo", terminalId);//终端编号
            confirmPack.put("", amount);//交易金额
            confirmPack.put("cardHistory", buildRecordsJson(currCardNum));

            // The backend returns the load command as hex; a null or empty answer throws before
            // the card is touched again.
            String cmdCard2 = runApplyTask(confirmPack);
            if (cmdCard2 != null && cmdCard2.length() >= 1) {
                try {
                    rsp = reader.apdu(cmdCard2);
                } catch (ApduException e) {
                    if (e.getMessage().startsWith("61")) {
                        String getResp = "";
                        rsp = reader.apdu(getResp);
                    } else {
                        flag = CFM_FLAG_ERR_READER;
                        throw e;
                    }
                } catch (Exception e) {
                    flag = CFM_FLAG_ERR_READER;
                    throw e;
                }
            } else {
                throw new HcbClient.Apply4LoadException("" + cmdCard2 + "]");
            }

            // Set only once the card has accepted the backend command.
            flag = CFM_FLAG_SUCC;

            bytesBuffer = new BytesBuffer(rsp);

            Map<String, String> resultData = new HashMap<String, String>();
            resultData.put("NetNodeId", netNodeId);
            resultData.put("TerminalId", terminalId);
            // Computed from the init balance rather than read back from the card; for example,
            // 5000 + 1000 gives 6000.
            resultData.put("balanceAf", String.valueOf(initData.ReadBalance() + amount));
            // The first four bytes of the card's final response go into the result only when
            // present.
            byte[] btTradeNo = bytesBuffer.getValueN(0, 4);
            if (null != btTradeNo) {
                resultData.put("", SimpleUtils.bytes2hex(btTradeNo));
            }
            resultData.put("ChargeTrace", "");
            resultData.put("CardTrace", data2server.get("CardTrace"));
            return resultData;
        } catch (TdwGenPClient2.SocketPrepareException e) {
            throw new HcbClient.Apply4LoadException("", e);
        } catch (TdwGenPClient2.PackagePrepareException e) {
            throw new HcbClient.Apply4LoadException("", e);
        } catch (TdwGenPClient2.SendoutException e) {
            throw new HcbClient.Apply4LoadException("\u6570\u636e\u53d1\u9001\u9519\u8bef", e);
        } catch (TdwGenPClient2.RecvDataException e) {
            throw new HcbClient.Apply4LoadException("", e);
        } catch (TdwGenPClient2.UnpackageException e) {
            throw new HcbClient.Apply4LoadException("", e);
        }
    }

    /**
     * 充值申请
     */
    private String runApplyTask(HashMap<String, Object> map) throws Exception {
        // Runs the apply request synchronously. An OK status returns the content as a String.
        // ERROR uses the error code's message if it has one, and otherwise the status ordinal. Any
        // other status gives its ordinal, and a null result gives UNKNOWN_ERROR's ordinal. Every
        // non-OK case throws Apply4LoadException.
        DepositCipherAltTask loadApplyTask = new DepositCipherAltTask(null);
        String loadApplyDate = "";
        loadApplyTask.syncExecute(map);
        TaskResult loadApplyResult = loadApplyTask.getSyncResult();
        String msg = "";
        boolean loadApplyOk = false;
        if (loadApplyResult != null) {
            switch (loadApplyResult.getStatus()) {
                case OK:
                    loadApplyOk = true;
                    break;
                case ERROR:
                    msg = "" + loadApplyResult.getStatus().ordinal();
                    ErrorCode errorCode = loadApplyResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage()))
                        msg = errorCode.getMessage();
                    break;
                default:
                    msg = "" + loadApplyResult.getStatus().ordinal();
                    break;
            }
        } else {
            msg = "" + TaskResult.Status.UNKNOWN_ERROR.ordinal();
        }
        if (loadApplyOk) {
            loadApplyDate = (String) loadApplyResult.getContent();
        } else {
            throw new HcbClient.Apply4LoadException("" + msg + ")", new Throwable(msg));
        }

        return loadApplyDate;
    }

    /**
     * 更新
     */
    private String runUpdateTask(HashMap<String, Object> map) throws Exception {
        // Same status handling as runApplyTask, but with the card-file update task; failures are
        // also raised as Apply4LoadException.
        OpenCardCipherAltTask updateApplyTask = new OpenCardCipherAltTask(null);
        String updateApplyDate = "";
        String msg = "";
        updateApplyTask.syncExecute(map);
        TaskResult updateApplyResult = updateApplyTask.getSyncResult();

        boolean updateApplyOk = false;
        if (updateApplyResult != null) {
            switch (updateApplyResult.getStatus()) {
                case OK:
                    updateApplyOk = true;
                    break;
                case ERROR:
                    msg = "" + updateApplyResult.getStatus().ordinal();
                    ErrorCode errorCode = updateApplyResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage()))
                        msg = errorCode.getMessage();
                    break;
                default:
                    msg = "" + updateApplyResult.getStatus().ordinal();
                    break;
            }
        } else {
            msg = "" + TaskResult.Status.UNKNOWN_ERROR.ordinal();
        }
        if (updateApplyOk) {
            updateApplyDate = (String) updateApplyResult.getContent();
        } else {
            throw new HcbClient.Apply4LoadException("" + msg + ")", new Throwable(msg));
        }

        return updateApplyDate;
    }

    @Override
    public Map<String, String> Purchase(int amount, String orderNo) throws Exception {

        if (!CardHandleClient.EtcChannel.SHAN_XI.getNetNo().equals(cardNetNo)) {
            throw new Exception("\u5361\u7247\u4e0d\u662f\u4e09\u79e6\u901a\u5361");
        }

        String strSystemTrace = "";
        flag = CFM_FLAG_ERR_NETWORK;
        reader.apdu("");
        // While true, the finally block sends a confirmation. It becomes false only when the apply
        // request fails with something other than a receive or unpack error, because those two may
        // fail after the host already acted.
        boolean debit = true;
        String cmdCard = buildSelectCommand(false);
        try {
            reader.apdu(cmdCard);
        } catch (ApduException e) {
            throw e;
        }
        BytesBuffer bytesBuffer = new BytesBuffer(new byte[]{});
        bytesBuffer.append(SimpleUtils.htonl(amount)); // 金额
        // Same layout as the load init (4-byte big-endian amount, then terminal ID bytes) with one
        // extra trailing byte 0x0f.
        bytesBuffer.append(SimpleUtils.hex2bytes(terminalId)).append((byte) 0x0f); // 终端机编号
        byte[] rsp;
        try {
            rsp = reader.apdu(SimpleUtils.bytes2hex(bytesBuffer.getValue()));
        } catch (ApduException e) {
            if (e.getMessage().startsWith("61")) {
                String getResp = "";
                rsp = reader.apdu(getResp);
            } else {
                throw e;
            }
        }
        HcbClient.Init4PurchaseData initData = new HcbClient.Init4PurchaseData(rsp);

        Map<String, String> data2server = new HashMap<String, String>();
        data2server.put("CardNo", currCardNum);
        data2server.put("Balance", String.valueOf(initData.ReadBalance()));
        data2server.put("Money", String.valueOf(amount));
        data2server.put("KeyIndex", String.valueOf(1));
        data2server.put("CardTrace", SimpleUtils.bytes2hex(initData.getTrace()));
        data2server.put("Random", SimpleUtils.bytes2hex(initData.getRandom()));
        data2server.put("OrderId", orderNo);

        Map<String, String> pinPack = null;
        // 服务器主机返回结果
        VpConvertor hostResponse = null;
        String hostData = "";
        byte[] btTradeNo = null;
        // Exceptions thrown before this try, such as the network check or a failed init APDU, skip
        // the confirmation entirely.
        try {
            try {
                hostResponse = tgc.doTransaction("BUZZ_CARD_PER", "TRANS_PURCHASE_APP", data2server);
                // Accepts any response code that is a prefix of "00000000", such as "00" or
                // "0000"; "05" is rejected and, being thrown inside this try, clears debit.
                if (!"00000000".startsWith(hostResponse.getResponseCode())) {
                    throw new HcbClient.Apply4LoadException("" + hostResponse.getResponseCode() + "]");
                }
            } catch (TdwGenPClient2.RecvDataException e) {
                throw e;
            } catch (TdwGenPClient2.UnpackageException e) {
                throw e;
            } catch (Throwable e) {
                // 请求未发出或主机拒绝时，不发送确认交易
                debit = false;
                throw e;
            }
            // The host data is assumed to be a String-to-String map; the card command and host
            // data are taken from it.
            pinPack = (Map<String, String>) hostResponse.getDatas();
            // 返回的指令，准备发送到读卡器（POS）

            String cmdCard2 = pinPack.get("");
            try {
                rsp = reader.apdu(cmdCard2);
            } catch (ApduException e) {
                if (e.getMessage().startsWith("61")) {
                    String getResp = "";
                    rsp = reader.apdu(getResp);
                } else {
                    flag = CFM_FLAG_ERR_READER;
                    throw e;
                }
            } catch (Exception e) {
                flag = CFM_FLAG_ERR_READER;
                throw e;
            }
            // Marks the purchase as done on the card, which changes the Balance sent in the
            // confirmation.
            flag = CFM_FLAG_SUCC;

            bytesBuffer = new BytesBuffer(rsp);

            Map<String, String> resultData = new HashMap<String, String>();
            resultData.put("NetNodeId", netNodeId);
            resultData.put("TerminalId", terminalId);
            resultData.put("ResponseCode", hostResponse.getResponseCode());
            resultData.put("TerminalTime", hostResponse.getTerminalTime());
            resultData.put("TerminalTrace", String.valueOf(hostResponse.getTrace()));

            // Balance after purchase comes from the init balance; for example, 5000 - 1000 gives
            // 4000.
            resultData.put("balanceAf", String.valueOf(initData.ReadBalance() - amount));
            btTradeNo = bytesBuffer.getValueN(0, 4);
            resultData.put("", SimpleUtils.bytes2hex(btTradeNo));
            hostData = pinPack.get("");
            resultData.put("", hostData);
            strSystemTrace = pinPack.get("SystemTrace");
            resultData.put("SystemTrace", strSystemTrace);
            resultData.put("CardTrace", data2server.get("CardTrace"));
            return resultData;
        } catch (TdwGenPClient2.SocketPrepareException e) {
            throw new HcbClient.Apply4PurchaseException("", e);
        } catch (TdwGenPClient2.PackagePrepareException e) {
            throw new HcbClient.Apply4PurchaseException("", e);
        } catch (TdwGenPClient2.SendoutException e) {
            throw new HcbClient.Apply4PurchaseException("\u6570\u636e\u53d1\u9001\u9519\u8bef", e);
        } catch (TdwGenPClient2.RecvDataException e) {
            throw new HcbClient.Apply4PurchaseException("", e);
        } catch (TdwGenPClient2.UnpackageException e) {
            throw new HcbClient.Apply4PurchaseException("", e);
        }
        finally {
            // 以下代码是发送确认交易(消费/充值)
            if (debit) {
                try {
                    Logger.debug("\u4ea4\u6613\u5df2\u7ecf\u53d1\u51fa\uff0c\u4e14\u786e\u8ba4\u9700\u8981\u53d1\u8d77\u786e\u5b9a\u4ea4\u6613");
                    Map<String, String> confirmData = new HashMap<String, String>();
                    confirmData.put("CardNo", currCardNum);
                    confirmData.put("Money", String.valueOf(amount));
                    if (flag == CFM_FLAG_SUCC) {
                        // Balance depends only on whether flag reached success: init balance plus
                        // amount if so, the init balance otherwise.
                        confirmData.put("Balance", String.valueOf(initData.ReadBalance() + amount));
                    } else {
                        confirmData.put("Balance", String.valueOf(initData.ReadBalance()));
                    }
                    confirmData.put("Money", String.valueOf(amount));
                    if (null != btTradeNo) {
                        confirmData.put("", SimpleUtils.bytes2hex(btTradeNo));
                    } else {
                        confirmData.put("", "");
                    }
                    confirmData.put("", hostData);
                    confirmData.put("OperFlag", String.valueOf(flag));
                    // Links the confirmation to the apply request through the client's last trace.
                    confirmData.put("OriTrace", tgc.getLasteTrace());
                    tgc.doTransaction("BUZZ_CARD_PER", "TRANS_PURCHASE_CFM", confirmData);
                    Logger.debug("\u786e\u8ba4\u4ea4\u6613\u53d1\u9001\u5b8c\u6bd5");
                } catch (Throwable e) {
                    Logger.debug("\u786e\u8ba4\u4ea4\u6613\u53d1\u9001\u5931\u8d25", e);
                }
            }
        }
    }

    @Override
    public final void unLockCard() throws Exception {
        //临时占位
        if (!CardHandleClient.EtcChannel.SHAN_XI.getNetNo().equals(cardNetNo)) {
            throw new Exception("\u5361\u7247\u4e0d\u662f\u4e09\u79e6\u901a\u5361");
        }

    }

    @Override
    public void logoff() throws Exception {
        // Returns immediately without touching the card.
        return;
        // 占为函数，暂时不做处理

    }

    @Override
    public boolean checkLocked() throws Exception {

        if (!CardHandleClient.EtcChannel.SHAN_XI.getNetNo().equals(cardNetNo)) {
            throw new Exception("\u5361\u7247\u4e0d\u662f\u4e09\u79e6\u901a\u5361");
        }

        // Passing true re-reads the whole card first, so cardVersion and the other shared fields
        // reflect the card now present.
        String cmdCard = buildSelectCommand(true);
        reader.apdu("");

        boolean lockCard = true;
        try {
            reader.apdu(cmdCard);
            lockCard = false;
        } catch (Exception e) {
            // Status 6983 on the select means locked, so true is returned. A successful select
            // returns false. Any other failure propagates.
            if (!e.getMessage().equalsIgnoreCase("6983")) {
                throw e;
            }
        }
        return lockCard;
    }

    /**
     * With isCheckCard, calls ReadUserCard(), which refreshes every shared field, not just
     * cardVersion. Only versions 0x10 and 0x40 have a command; any other throws with the version
     * in hex, for example 0x20 gives "20".
     */
    private String buildSelectCommand(boolean isCheckCard) throws Exception {
        if (isCheckCard) {
            cardVersion = new CardInfo(ReadUserCard().getF0015()).getDataFormat();
        }

        String selectCmd = "";
        if (cardVersion == (byte) 0x10) {
            selectCmd = "";
        } else if (cardVersion == (byte) 0x40) {
            selectCmd = "";
        } else {
            throw new Exception("\u4e0d\u652f\u6301\u8be5\u7248\u672c\u7684\u5361\u7247:"
                    + SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        }

        return selectCmd;
    }

    /**
     * Uses the same version mapping as buildSelectCommand; ReadRecord calls it with false, so the
     * cached version is used.
     */
    private String buildPinCommand(boolean isCheckCard) throws Exception {
        if (isCheckCard) {
            cardVersion = new CardInfo(ReadUserCard().getF0015()).getDataFormat();
        }
        String pinCmd;
        if (cardVersion == (byte) 0x10) {
            pinCmd = "";
        } else if (cardVersion == (byte) 0x40) {
            pinCmd = "";
        } else {
            throw new Exception("\u4e0d\u652f\u6301\u8be5\u7248\u672c\u7684\u5361\u7247:"
                    + SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        }

        return pinCmd;
    }
}
