/*
 * Drives an ETC card through a CardReaderDevice for the Guangxi channel: reading its files and
 * balance, reading transaction records, loading value, rewriting files 0015 and 0016, and
 * switching a discount level. Card work is a chain of APDU commands. Whenever the card needs a
 * server-side MAC or command, the code collects card data and a card challenge, runs a synchronous
 * HTTP task, and sends the returned hex back to the card. ReadUserCard must run first, because it
 * sets netNo, currCardNum and cardVersion; the channel guards, the PIN choice and the server
 * parameters all read these. process is the asynchronous entry point: it waits for the background
 * init, reads the card, loads value, reads records and reports through the ReadCallback.
 */
package com.solnorix.etc.card;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.stats.reporter.StatsReporter;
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
import com.solnorix.etc.http.task.OpenCardCipherTask;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.entities.Gx001BInfo;
import com.solnorix.etc.model.entities.GxChangeLevelResult;
import com.solnorix.etc.model.entities.GxLevelInfo;
import com.solnorix.etc.shanxi.CardHolderInfo;
import com.solnorix.etc.shanxi.CardInfo;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.card2.ReadCallback;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.utils.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Card client for cards whose card-type hex equals EtcChannel.GUANG_XI's net number; every
 * channel-checked operation throws for any other card.
 */
public class GuangxiCardClient extends CardHandleClient {
    public static final String TAG = GuangxiCardClient.class.getSimpleName();

    /**
     * Hex of the card type read from file 0015. It is null until a ReadUserCard call, so every
     * GUANG_XI guard throws before the first read.
     */
    private String netNo;
    /**
     * Data-format byte from file 0015. The PIN builders pick the short PIN command below 64 and
     * the long one from 64 up, so the initial 16 selects the short one until a card is read.
     */
    private byte cardVersion = 16;
    /**
     * Value sent as the "type" parameter of the open-card request. UpdateCardFile sets it for 0015
     * and 0016 and leaves it unchanged for any other file name, so it starts at 0.
     */
    private int fileType = 0;


    private int type0015 = 0;

    private int type0016 = 1;

    private int typeUnknown = 2;

    /**
     * Receiver for process results and for the onCardRead step of UpdateCardFile; every use checks
     * it for null, so the client works without one.
     */
    private ReadCallback callback;
    /**
     * Background run of init. process blocks on it before touching the card, so the terminal id
     * and net node id are set first.
     */
    private AsyncTask<Void, Void, Void> initTask;

    public GuangxiCardClient(Context context, CardReaderDevice reader) throws Exception {
        super(context, reader);
        this.reader = reader;
        initAsync(context);
    }

    /**
     * Falls back to the POS NFC reader when none was given, then fetches the terminal and node
     * numbers from DeviceInfoModel on a worker thread and passes them to init. An exception in
     * init is only reported and printed, so initTask still completes and a waiting process call
     * goes on with whatever fields were set.
     */
    @Override
    protected void initAsync(Context context) throws Exception {
        if (null == this.reader) {
            this.reader = POSReaderManager.getPosReader();
            StatsReporter.report("ReaderType", (Object) CardHandleClient.ReaderType.POS_NFC.getDisplayText());
        }

        initTask = AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                String tNo = DeviceInfoModel.getDeviceInfo().gettNo();
                String nNo = DeviceInfoModel.getDeviceInfo().getnNo();
                try {
                    init(host, port, tNo, nNo,
                            timeout, trace, reader, pubKey);
                    ErrorReporter.reportError(tNo);
                } catch (Exception e) {
                    ErrorReporter.reportShanxiException(e, "InitVfjSDK", TAG);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setCallback(ReadCallback cb) {
        callback = cb;
    }

    /**
     * Delegates to ReadUserCard(true); unlike process, it does not wait for initTask.
     */
    @Override
    public UserCard readUserCard() throws Exception {
        return ReadUserCard(true);
    }

    /**
     * Runs on a worker thread and reports through the callback. Order: wait for init, read the
     * card number, call ReadUserCard(true) to set netNo and currCardNum for Load, then Load and a
     * record read. A SocketPrepareException from Load still triggers the record read and goes to
     * onError; map stays null, so onResult is skipped. Any other exception triggers the record
     * read in the outer handler and also goes to onError.
     */
    @Override
    public void process(final int amount, final String orderNo) throws Exception {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    initTask.get();
                    readCardNo();
                    ReadUserCard(true);
                    Map<String, String> map = null;
                    try {
                        map = Load(amount, orderNo);
                        readRecords();
                    } catch (TdwGenPClient2.SocketPrepareException e) {
                        e.printStackTrace();
                        readRecords();
                        if (null != callback) {
                            callback.onError(e);
                        }
                    }
                    // A result map is logged entry by entry and passed to onResult only when Load
                    // returned one.
                    if (null != map) {
                        for (String key : map.keySet()) {
                            LogUtil.logInfoMessage("[" + key + "]:" + map.get(key));
                        }
                        if (null != callback) {
                            callback.onResult(map);
                        }
                    }
                } catch (Exception e) {
                    // A failure in this record read is only logged, so the original error still
                    // reaches onError.
                    try {
                        readRecords();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Registers 0015, 0016 and 0019 as the file names UpdateCardFile accepts, and stores the
     * reader, terminal id and net node id used by Load.
     */
    @Override
    public void init(String host, int port, String tNo, String nNo,
                     int Timeout, int trace, CardReaderDevice readerDevice,
                     String pubKey) throws Exception {
        fileMap.put("0015", "0015");
        fileMap.put("0016", "0016");
        fileMap.put("0019", "0019");

        this.reader = readerDevice;
        this.terminalId = tNo;
        this.netNodeId = nNo;
        Logger.debug("客户端初始化参数完毕。。。");

        Logger.debug("客户端初始化完毕!");
    }

    /**
     * Reads file 0016 under the top-level file 3F00, then selects 1001 and reads file 0015, record
     * 1 of file 0019 and the 4-byte balance returned by 805C000204. File 0015 is parsed with
     * CardInfo to set currCardNum (card-type hex plus tag), netNo and cardVersion, which later
     * calls depend on. The 70- and 12-byte arrays for 7001 and 8000 are passed zero-filled, since
     * no command reads them here.
     */
    @Override
    public UserCard ReadUserCard() throws Exception {
        reader.apdu("00A40000023F00");
        byte[] F0016 = reader.apdu("00B0960000");
        reader.apdu("00A40000021001");
        byte[] F0015 = reader.apdu("00B0950000");
        byte[] F7001 = new byte[70];
        byte[] F8000 = new byte[12];
        // Record reads use P2 = short file id shifted left 3, plus 4, so CC (0x19 << 3 = C8, + 4)
        // addresses file 0x19 by record number. Binary reads use P1 = 0x80 plus the short file id,
        // as in 96 for 0016 and 95 for 0015.
        byte[] F0019 = reader.apdu("00B201CC00");
        byte[] BalanceBytes = reader.apdu("805C000204");
        CardInfo ci = new CardInfo(F0015);
        this.currCardNum = SimpleUtils.bytes2hex(ci.getCardType()) + ci.getTag();
        this.netNo = SimpleUtils.bytes2hex(ci.getCardType());
        this.cardVersion = ci.getDataFormat();
        return new UserCard(F0015, F0016, F7001, F8000, F0019, SimpleUtils.ntohl(BalanceBytes));
    }

    /**
     * Performs the same reads and state updates as ReadUserCard(). With readPrivateinfo set, it
     * also collects the card number, balance and hex file contents into the local fileData map;
     * the returned UserCard does not depend on the flag.
     */
    @Override
    public UserCard ReadUserCard(boolean readPrivateinfo) throws Exception {
        reader.apdu("00A40000023F00");
        byte[] F0016 = reader.apdu("00B0960000");
        reader.apdu("00A40000021001");
        byte[] F0015 = reader.apdu("00B0950000");
        byte[] F7001 = new byte[70];
        byte[] F8000 = new byte[12];
        byte[] F0019 = reader.apdu("00B201CC00");
        byte[] BalanceBytes = reader.apdu("805C000204");
        CardInfo ci = new CardInfo(F0015);
        this.currCardNum = SimpleUtils.bytes2hex(ci.getCardType()) + ci.getTag();
        this.netNo = SimpleUtils.bytes2hex(ci.getCardType());
        this.cardVersion = ci.getDataFormat();
        UserCard userCard = new UserCard(F0015, F0016, F7001, F8000, F0019, SimpleUtils.ntohl(BalanceBytes));
        if (readPrivateinfo) {
            String f0015Hex = SimpleUtils.bytes2hex(F0015);
            String balance = String.valueOf(SimpleUtils.ntohl(BalanceBytes));
            Map<String, String> fileData = new HashMap<String, String>();
            fileData.put("CardNo", this.currCardNum);
            fileData.put("Balance", balance);
            fileData.put("F0015", f0015Hex);
            fileData.put("F0016", SimpleUtils.bytes2hex(F0016));
            fileData.put("F0019", SimpleUtils.bytes2hex(F0019));
        }
        return userCard;
    }

    /**
     * Returns up to n transaction records, concatenated, and needs a prior ReadUserCard for netNo
     * and cardVersion. After selecting 1001 it verifies the PIN. If the card rejects it and the
     * online config etc_4501_switch_pin is anything but "false" (its default), the other of the
     * two PIN commands is tried and realPin follows it, so read0018 gets the PIN of the last
     * command tried. An ObuReader that reads file 0018 by function returns its own result,
     * skipping the limit and loop below.
     */
    @Override
    public byte[] ReadRecord(int n) throws Exception {
        if (!EtcChannel.GUANG_XI.getNetNo().equals(netNo)) {
            throw new Exception("卡片不是八桂行卡");
        }
        reader.apdu("00A40000021001");
        String verifyPinApdu = buildVerifyPinApdu(false);
        String realPin = buildVerifyPinData(false);
        try {
            reader.apdu(verifyPinApdu);
        } catch (ApduException e) {
            if ("false".equals(AppUtils.getOnlineConfig("etc_4501_switch_pin", "false"))) {
                throw e;
            }
            // Retry with the other PIN format
            if ("0020000006313233343536".equals(verifyPinApdu)) {
                verifyPinApdu = "0020000003123456";
                realPin = "123456";
                reader.apdu("0020000003123456");
            } else if ("0020000003123456".equals(verifyPinApdu)) {
                verifyPinApdu = "0020000006313233343536";
                realPin = "313233343536";
            }
            reader.apdu(verifyPinApdu);
        }
        if (reader instanceof ObuReader) {
            ObuReader tmpReader = ((ObuReader) reader);
            if (tmpReader.read0018ByFun()) {
                return tmpReader.read0018(n, realPin);
            }
        }

        // The 50 limit applies only to the APDU loop; it also keeps 0x01 + index within one byte.
        if (n > 50) {
            throw new Exception("记录长度不允许超过50[" + n + "]");
        }
        BytesBuffer recordBuffer = new BytesBuffer();
        int index = 0;
        byte[] temp = new byte[5];
        try {
            // Each pass sends READ RECORD 00 B2 with record number index + 1, P2 C4 (file 0x18 by
            // record number, from 0x18 << 3 + 4) and Le 17 (23 bytes). For n = 3 this sends
            // 00B201C417, 00B202C417 and 00B203C417, appending each reply.
            for (index = 0; index < n; index++) {
                temp[0] = (byte) 0x00;
                temp[1] = (byte) 0xb2;
                temp[2] = (byte) (0x01 + index);
                temp[3] = (byte) 0xc4;
                temp[4] = (byte) 0x17;
                recordBuffer.append(reader.apdu(SimpleUtils.bytes2hex(temp)));
            }
        } catch (ApduException e) {
            Logger.debug(e.getMessage());
            // 6A83: no more records
            if (!e.getMessage().equalsIgnoreCase("6A83")) {
                // Any status other than 6A83 aborts the whole read, and the records already read
                // are dropped with it.
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
        // After a 6A83, the buffer holds the records read before it: if record 3 of n = 5 answers
        // 6A83, the result holds records 1 and 2. With n = 0 it is empty.
        return recordBuffer.getValue();
    }

    /**
     * Rewrites file 0015 or 0016 through the server. The card is read for its number and current
     * contents. The request parameters parsed from 0015 and 0016 come from fileBody for the file
     * being written and from the card for the other one. A card challenge is taken, and the
     * server's reply is appended to an update command. The file-name check against fileMap comes
     * after the card reads and the onCardRead callback, so an unlisted name still reads the card
     * first.
     */
    @Override
    public void UpdateCardFile(String filename, byte[] fileBody) throws Exception {
        UserCard userCard = ReadUserCard(true);
        CardInfo ci = new CardInfo(userCard.getF0015());
        String cardNo = SimpleUtils.bytes2hex(ci.getCardType()) + ci.getTag();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cardNo", cardNo);
        params.put("licenseTag", ci.getTag());
        // For 0015, the colour and the two date parameters come from the new body; vehicleClass
        // and licenseTag still come from the card's current 0015.
        if ("0015".equals(filename)) {
            this.fileType = this.type0015;
            CardInfo ci2 = new CardInfo(fileBody);
            params.put("licenseColor", Integer.parseInt(ci2.getCategory()));
            params.put("dateBeg", ci2.getProvinceCode());
            params.put("dateEnd", ci2.getDistrictCode());
        } else {
            params.put("licenseColor", Integer.parseInt(ci.getCategory()));
            params.put("dateBeg", ci.getProvinceCode());
            params.put("dateEnd", ci.getDistrictCode());
        }
        params.put("vehicleClass", ci.getSubCategory());
        if (ci.getDataFormat() == 64) {
            ci.setSubCategory(String.valueOf(ci.getSubCategory()));
        }

        params.put("cardNo", cardNo);
        // Holder name and id number come from the new body only when writing 0016; idType is
        // always sent as 0.
        if ("0016".equals(filename)) {
            this.fileType = this.type0016;
            CardHolderInfo chi = new CardHolderInfo(fileBody);
            params.put("customName", chi.getHolderName().trim());
            params.put("idType", 0);
            params.put("idCard", chi.getIdNumber().trim());
        } else {
            CardHolderInfo chi = new CardHolderInfo(userCard.getF0016());
            params.put("customName", chi.getHolderName().trim());
            params.put("idType", 0);
            params.put("idCard", chi.getIdNumber().trim());
        }

        if (null != callback) {
            callback.onCardRead(ReadUserCard(true));
        }

        if (!fileMap.containsKey(filename.toUpperCase(Locale.getDefault()))) {
            throw new Exception("文件[" + filename + "]不能通过二次发行进行维护");
        }
        LogUtil.logWarn(TAG, "updateCardFile:" + filename);
        byte[] randomBytes = null;
        // The challenge is taken after selecting the directory that holds the target file: 3F00
        // for 0016, 1001 otherwise. Its hex goes to the server as randomValue.
        if ("0016".equalsIgnoreCase(filename)) {
            reader.apdu("00A40000023F00");
            randomBytes = reader.apdu("0084000004");
        } else {
            reader.apdu("00A40000021001");
            randomBytes = reader.apdu("0084000004");
        }
        params.put("randomValue", SimpleUtils.bytes2hex(randomBytes));
        params.put("type", this.fileType);
        String hex = SimpleUtils.bytes2hex(fileBody);
        String apdu = "";
        // The length byte counts the body bytes plus 4 for the server's reply. A 30-byte body
        // gives 60 hex chars, and 60 / 2 + 4 = 34, written 22. P1 95 and 96 address files 0015 and
        // 0016 by short id, and P2 is the start offset: 14 (20) for 0015 and 0 for 0016. A body
        // over 251 bytes wraps the cast byte. For any other listed name, such as 0019, apdu stays
        // empty.
        if ("0015".equalsIgnoreCase(filename)) {
            apdu = "04D69514" + SimpleUtils.bytes2hex(new byte[]{(byte) (hex.length() / 2 + 4)}) + hex;
        } else if ("0016".equalsIgnoreCase(filename)) {
            apdu = "04D69600" + SimpleUtils.bytes2hex(new byte[]{(byte) (hex.length() / 2 + 4)}) + hex;
        }

        params.put("data", hex);

        // The server returns the MAC to append to the update command
        String result = executeOpen(params);
        apdu = apdu + result;
        Log.i(TAG, apdu);
        // Only a non-empty reply leads to the card write; otherwise the card is left unchanged.
        if (result == null || result.length() < 1) {
            throw new Exception("交易失败-" + result);
        }
        reader.apdu(apdu);
    }

    @Override
    public void UpdateCardVersion(byte version) throws Exception {
    }

    /**
     * Loads amount onto the card in two card steps around one server call. An initialize-for-load
     * command returns balance, trace, random and MAC1; the server turns these into a load command;
     * and the card's reply yields the TAC. flag records where a failure happened: it stays
     * CFM_FLAG_ERR_NETWORK through the server call, becomes CFM_FLAG_ERR_READER if the card
     * rejects the server's command, and becomes CFM_FLAG_SUCC once the card accepts it. Needs
     * ReadUserCard first for netNo, currCardNum and cardVersion, and init for terminalId.
     */
    @Override
    public Map<String, String> Load(int amount, String orderNo) throws Exception {
        if (!EtcChannel.GUANG_XI.getNetNo().equals(netNo)) {
            throw new Exception("卡片不是八桂行卡");
        }
        flag = CFM_FLAG_ERR_NETWORK;
        reader.apdu("00A40000021001");
        // Uses the same PIN fallback as ReadRecord, controlled by etc_4501_switch_pin.
        String verifyPinApdu = buildVerifyPinApdu(false);
        try {
            reader.apdu(verifyPinApdu);
        } catch (ApduException e) {
            if ("false".equals(AppUtils.getOnlineConfig("etc_4501_switch_pin", "false"))) {
                throw e;
            }
            if ("0020000006313233343536".equals(verifyPinApdu)) {
                verifyPinApdu = "0020000003123456";
            } else if ("0020000003123456".equals(verifyPinApdu)) {
                verifyPinApdu = "0020000006313233343536";
            }
            reader.apdu(verifyPinApdu);
        }

        // The command header is 80 50 00 02 with Lc 0B (11 data bytes), followed by 01, the amount
        // from htonl and the terminal id bytes. With a 4-byte amount, the terminal id must be 12
        // hex chars to fill the 11.
        BytesBuffer apduBuffer = new BytesBuffer(new byte[]{(byte) 0x80, (byte) 0x50, (byte) 0x00, (byte) 0x02, (byte) 0x0b, (byte) 0x01});
        apduBuffer.append(SimpleUtils.htonl(amount));
        apduBuffer.append(SimpleUtils.hex2bytes(terminalId));

        byte[] init4LoadData;
        try {
            init4LoadData = reader.apdu(SimpleUtils.bytes2hex(apduBuffer.getValue()));
        } catch (ApduException e) {
            // A status starting with 61 means reply bytes are waiting. GET RESPONSE 00C0000010
            // fetches 16 of them, matching the 4 + 2 + 1 + 1 + 4 + 4 bytes of balance, trace,
            // version, algorithm, random and MAC1 read below.
            if (!e.getMessage().startsWith("61")) {
                throw e;
            }
            init4LoadData = reader.apdu("00C0000010");
        }
        HcbClient.Init4LoadData hcbResult = new HcbClient.Init4LoadData(init4LoadData);
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            String rb = SimpleUtils.bytes2hex(hcbResult.getBalance(), 4)
                    + SimpleUtils.bytes2hex(hcbResult.getTrace(), 2)
                    + SimpleUtils.bytes2hex(new byte[]{hcbResult.getVer()}, 1)
                    + SimpleUtils.bytes2hex(new byte[]{hcbResult.getAlgorithm()}, 1)
                    + SimpleUtils.bytes2hex(hcbResult.getRandom(), 4)
                    + SimpleUtils.bytes2hex(hcbResult.getMac1(), 4);
            // cardHistory carries the card's records as JSON from buildRecordsJson; tradeTime is
            // the current time in epoch milliseconds.
            params.put("orderNo", orderNo);
            params.put("cardNo", this.currCardNum);
            params.put("balance", String.valueOf(hcbResult.ReadBalance()));
            params.put("randomValue", SimpleUtils.bytes2hex(hcbResult.getRandom(), 4));
            params.put("serialNo", SimpleUtils.bytes2hex(hcbResult.getTrace(), 2));
            params.put("tradeTime", new Date().getTime());
            params.put("terminateNo", this.terminalId);

            params.put("cardHistory",buildRecordsJson(currCardNum));
            params.put("incMny", amount);
            params.put("mac", SimpleUtils.bytes2hex(hcbResult.getMac1(), 4));

            // A null or empty reply is rejected before anything is sent to the card, leaving flag
            // at CFM_FLAG_ERR_NETWORK.
            String recharge = executeDeposit(params);
            if (recharge == null || recharge.length() < 1) {
                throw new HcbClient.Apply4LoadException("圈存请求错误[" + recharge + "]");
            }
            byte[] respData;
            try {
                respData = reader.apdu(recharge);
            } catch (ApduException e) {
                if (!e.getMessage().startsWith("61")) {
                    flag = CFM_FLAG_ERR_READER;
                    throw e;
                }
                respData = reader.apdu("00C0000010");
            } catch (Exception e) {
                flag = CFM_FLAG_ERR_READER;
                throw e;
            }
            flag = CFM_FLAG_SUCC;
            BytesBuffer rtnbuf = new BytesBuffer(respData);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("NetNodeId", netNodeId);
            data.put("TerminalId", terminalId);
            // balanceAf is computed, not read back: a balance of 5000 before a load of 1000 gives
            // "6000". TAC is taken by getValueN(0, 4) from the card's reply, and CardTrace is the
            // trace from before the load.
            data.put("balanceAf", String.valueOf(hcbResult.ReadBalance().intValue() + amount));
            byte[] tac = rtnbuf.getValueN(0, 4);
            if (tac != null) {
                data.put("TAC", SimpleUtils.bytes2hex(tac));
            }
            data.put("ChargeTrace", "");
            data.put("CardTrace", SimpleUtils.bytes2hex(hcbResult.getTrace()));
            return data;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Runs DepositCipherTask synchronously and returns its content as the hex command for the
     * card. OK is the only success. ERROR reports the ErrorCode message when it has one, otherwise
     * the status ordinal. Other statuses give their ordinal, and a null result gives
     * UNKNOWN_ERROR's ordinal. Every failure is thrown as Apply4LoadException labelled deposit.
     */
    private String executeDeposit(final HashMap<String, Object> params) throws Exception {
        DepositCipherTask task = new DepositCipherTask(null);
        task.syncExecute(params);
        TaskResult syncResult = task.getSyncResult();
        boolean isSucceed = false;
        String errMsg = "";
        if (null != syncResult) {
            switch (syncResult.getStatus()) {
                case OK:
                    isSucceed = true;
                    break;
                case ERROR: {
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    ErrorCode errorCode = syncResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage())) {
                        errMsg = errorCode.getMessage();
                    }
                    break;
                }
                default:
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    break;
            }
        } else {
            errMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isSucceed) {
            throw new HcbClient.Apply4LoadException("网络请求错误deposit-suetc(" + errMsg + ")",
                    new Throwable(errMsg));
        }
        return (String) syncResult.getContent();
    }

    /**
     * Uses the same status handling as executeDeposit, but with OpenCardCipherTask. The content is
     * the hex that UpdateCardFile appends to its update command, and failures are labelled open.
     */
    private String executeOpen(final HashMap<String, Object> params) throws Exception {
        OpenCardCipherTask task = new OpenCardCipherTask(null);
        task.syncExecute(params);
        TaskResult syncResult = task.getSyncResult();
        boolean isSucceed = false;
        String errMsg = "";
        if (null != syncResult) {
            switch (syncResult.getStatus()) {
                case OK:
                    isSucceed = true;
                    break;
                case ERROR: {
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    ErrorCode errorCode = syncResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage())) {
                        errMsg = errorCode.getMessage();
                    }
                    break;
                }
                default:
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    break;
            }
        } else {
            errMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isSucceed) {
            throw new HcbClient.Apply4LoadException("网络请求错误open-suetc(" + errMsg + ")",
                    new Throwable(errMsg));
        }
        return (String) syncResult.getContent();
    }


    /**
     * Sends nothing to the card and returns null.
     */
    @Override
    public Map<String, String> Purchase(int amount, String termId ) throws Exception {
        return null;
    }

    /**
     * Only checks that the card read last is on the Guangxi channel; no card command is sent.
     */
    @Override
    public final void unLockCard() throws Exception {
        if (!EtcChannel.GUANG_XI.getNetNo().equals(netNo)) {
            throw new Exception("卡片不是八桂行卡");
        }
    }

    /**
     * Returns false for every Guangxi card and throws for any other; the card is not queried.
     */
    @Override
    public boolean checkLocked() throws Exception {
        boolean unLockFlag = false;
        if (!EtcChannel.GUANG_XI.getNetNo().equals(netNo)) {
            throw new Exception("卡片不是八桂行卡");
        }
        return unLockFlag;
    }

    @Override
    public void logoff() throws Exception {

    }

    /**
     * Chooses the VERIFY command by cardVersion: below 64 the 3-byte-data form, otherwise the
     * 6-byte-data form. With readCard true it rereads file 0015 first to refresh cardVersion; both
     * callers pass false and rely on the last ReadUserCard.
     */
    private String buildVerifyPinApdu(boolean readCard) throws Exception {

        if (readCard) {
            UserCard userCard = ReadUserCard();
            CardInfo ci = new CardInfo(userCard.getF0015());
            cardVersion = ci.getDataFormat();
        }

        String verifyPinApdu = null;
        if (cardVersion < 64) {
            verifyPinApdu = "0020000003123456";
        } else if (cardVersion < 64) {
            throw new Exception("不支持该版本的卡片:" + SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        } else {
            verifyPinApdu = "0020000006313233343536";
        }
        return verifyPinApdu;
    }

    /**
     * Returns the PIN data matching buildVerifyPinApdu for the same cardVersion, for readers that
     * take the PIN separately, such as ObuReader.read0018.
     */
    private String buildVerifyPinData(boolean readCard) throws Exception {

        if (readCard) {
            UserCard userCard = ReadUserCard();
            CardInfo ci = new CardInfo(userCard.getF0015());
            cardVersion = ci.getDataFormat();
        }

        String realPin = null;
        if (cardVersion < 64) {
            realPin = "123456";
        } else if (cardVersion < 64) {
            throw new Exception("不支持该版本的卡片:" + SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        } else {
            realPin = "313233343536";
        }
        return realPin;
    }

    /**
     * Switches the card to discount level 02 and returns a flag and a message; a card already at
     * 02 is reported as success without any server call. With onlineCheck, the server is first
     * asked whether the change is allowed, and files are written only for status "2"; any
     * exception becomes a false result with the retry message. Without onlineCheck, the change is
     * requested straight away, and exceptions from the request or the writes propagate to the
     * caller.
     */
    @Override
    public GxChangeLevelResult changeLevel(String cardNo, boolean onlineCheck, boolean enabled) throws Exception {
        if (!EtcChannel.GUANG_XI.getNetNo().equals(netNo)) {
            throw new Exception("卡片不是八桂行卡");
        }

        GxChangeLevelResult result = new GxChangeLevelResult();
        String levelInfo = result.info;
        boolean rs = false;
        if (onlineCheck) {
            try {
                if (isActivated()) {
                    rs = true;
                    levelInfo = "";
                } else {
                    GxLevelInfo levelResult = queryChangeLevel(cardNo, enabled);
                    // Any other status, or a null reply, leaves rs false and levelInfo at the
                    // result's default info.
                    if (levelResult != null) {
                        if ("2".equals(levelResult.status)) {
                            rs = writeLevelFiles(cardNo, levelResult.reqId, enabled);
                            levelInfo = "恭喜你！成功激活卡片，享受通行98折优惠";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                rs = false;
                levelInfo = "卡片激活98折权限失败，请重新读卡激活";
            }
        } else {
            if (isActivated()) {
                rs = true;
                levelInfo = "恭喜你！成功激活卡片，享受通行98折优惠";
            } else {
                levelInfo = "卡片激活98折权限失败，请重新读卡激活";
                String reqId = requestChangeLevel(cardNo, enabled);
                rs = writeLevelFiles(cardNo, reqId, enabled);
                levelInfo = "恭喜你！成功激活卡片，享受通行98折优惠";
            }
        }
        result.info = levelInfo;
        result.result = rs;
        return result;
    }

    /**
     * Reads record 14 (20) of file 0x1B, since P2 DC is 0x1B << 3 + 4, expecting up to 30 bytes.
     * Only a reply longer than 20 bytes counts. Read failures are swallowed and return false, so
     * an unreadable card is treated as not yet switched; only the channel check throws.
     */
    private boolean isActivated() throws Exception {
        if (!EtcChannel.GUANG_XI.getNetNo().equals(netNo)) {
            throw new Exception("卡片不是八桂行卡");
        }
        try {
            reader.apdu("00A40000021001");
            byte[] read001B = reader.apdu("00B214DC1E");
            BytesBuffer buffer = new BytesBuffer(read001B);
            if (read001B.length > 20) {
                // Byte 19 of record 0x001B holds the discount level
                byte[] discount = buffer.getValueN(19, 1);
                if ("02".equals(SimpleUtils.bytes2hex(discount))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Performs two secured writes, each built by the server from a fresh card challenge. First, an
     * 8-byte challenge goes to requestWrite001b; its mac2 is sent in 0082, and its fileData is
     * written with 00DC to file 0x1B (P2 D8 is 0x1B << 3). Then a 4-byte challenge goes to
     * requestWrite0015, whose reply is sent as a complete command. The confirm request runs only
     * after both card writes succeed; any failure throws before it, and true is the only value
     * returned.
     */
    private boolean writeLevelFiles(String cardNo, String reqId, boolean enabled) throws Exception {
        reader.apdu("00A40000021001");
        String initStr = SimpleUtils.bytes2hex(reader.apdu("0084000008"));
        Gx001BInfo write001bInfo = requestWrite001b(cardNo, reqId, initStr, enabled);
        if (write001bInfo == null || write001bInfo.mac2.length() < 1 || write001bInfo.fileData.length() < 1) {
            throw new Exception("gxWrite001b写卡指令为空[" + write001bInfo.mac2 + "&" + write001bInfo.fileData + "]");
        }
        reader.apdu("0082000108" + write001bInfo.mac2);
        reader.apdu("00DC45D81E" + write001bInfo.fileData);
        initStr = SimpleUtils.bytes2hex(reader.apdu("0084000004"));
        String write0015Apdu = requestWrite0015(cardNo, reqId, initStr, enabled);
        if (write0015Apdu == null || write0015Apdu.length() < 1) {
            throw new Exception("gxWrite0015写卡指令为空[" + write0015Apdu + "]");
        }
        reader.apdu(write0015Apdu);
        requestLevelConfirm(cardNo, reqId, enabled);
        return true;
    }

    /**
     * Asks whether the card may change level, through CanChangeLevelTask with the enabled flag.
     * Status handling matches executeDeposit, but failures are plain Exceptions labelled
     * gx-can-change-level. The content is cast to GxLevelInfo, whose status and reqId drive
     * changeLevel.
     */
    private GxLevelInfo queryChangeLevel(String cardNo, boolean enabled) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cardNo", cardNo);

        CanChangeLevelTask task = new CanChangeLevelTask(null);
        task.setEnabled(enabled);
        task.syncExecute(params);
        TaskResult syncResult = task.getSyncResult();
        boolean isSucceed = false;
        String errMsg = "";
        if (null != syncResult) {
            switch (syncResult.getStatus()) {
                case OK:
                    isSucceed = true;
                    break;
                case ERROR: {
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    ErrorCode errorCode = syncResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage())) {
                        errMsg = errorCode.getMessage();
                    }
                    break;
                }
                default:
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    break;
            }
        } else {
            errMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isSucceed) {
            throw new Exception("gx-can-change-level(" + errMsg + ")", new Throwable(errMsg));
        }
        return (GxLevelInfo) syncResult.getContent();
    }

    /**
     * Requests the level change without a prior query; the returned string is the request id
     * passed to the write and confirm steps.
     */
    private String requestChangeLevel(String cardNo, boolean enabled) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cardNo", cardNo);

        ChangeLevelTask task = new ChangeLevelTask(null);
        task.setEnabled(enabled);
        task.syncExecute(params);
        TaskResult syncResult = task.getSyncResult();
        boolean isSucceed = false;
        String errMsg = "";
        if (null != syncResult) {
            switch (syncResult.getStatus()) {
                case OK:
                    isSucceed = true;
                    break;
                case ERROR: {
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    ErrorCode errorCode = syncResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage())) {
                        errMsg = errorCode.getMessage();
                    }
                    break;
                }
                default:
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    break;
            }
        } else {
            errMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isSucceed) {
            throw new Exception("gx-change-level(" + errMsg + ")", new Throwable(errMsg));
        }
        return (String) syncResult.getContent();
    }

    /**
     * Sends the card number, request id and 8-byte challenge hex; the returned Gx001BInfo holds
     * the MAC for 0082 and the record data for 00DC.
     */
    private Gx001BInfo requestWrite001b(String cardNo, String reqId, String initStr, boolean enabled) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cardNo", cardNo);
        params.put("reqId", reqId);
        params.put("initStr", initStr);

        ChangeLevelWrite001bTask task = new ChangeLevelWrite001bTask(null);
        task.setEnabled(enabled);
        task.syncExecute(params);
        TaskResult syncResult = task.getSyncResult();
        boolean isSucceed = false;
        String errMsg = "";
        if (null != syncResult) {
            switch (syncResult.getStatus()) {
                case OK:
                    isSucceed = true;
                    break;
                case ERROR: {
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    ErrorCode errorCode = syncResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage())) {
                        errMsg = errorCode.getMessage();
                    }
                    break;
                }
                default:
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    break;
            }
        } else {
            errMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isSucceed) {
            throw new Exception("write-001b(" + errMsg + ")", new Throwable(errMsg));
        }
        return (Gx001BInfo) syncResult.getContent();
    }

    /**
     * Follows the same pattern with the 4-byte challenge; the content is a full hex command that
     * writeLevelFiles sends to the card unchanged.
     */
    private String requestWrite0015(String cardNo, String reqId, String initStr, boolean enabled) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cardNo", cardNo);
        params.put("reqId", reqId);
        params.put("initStr", initStr);

        ChangeLevelWrite0015Task task = new ChangeLevelWrite0015Task(null);
        task.setEnabled(enabled);
        task.syncExecute(params);
        TaskResult syncResult = task.getSyncResult();
        boolean isSucceed = false;
        String errMsg = "";
        if (null != syncResult) {
            switch (syncResult.getStatus()) {
                case OK:
                    isSucceed = true;
                    break;
                case ERROR: {
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    ErrorCode errorCode = syncResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage())) {
                        errMsg = errorCode.getMessage();
                    }
                    break;
                }
                default:
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    break;
            }
        } else {
            errMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isSucceed) {
            throw new Exception("write-0015(" + errMsg + ")", new Throwable(errMsg));
        }
        return (String) syncResult.getContent();
    }

    /**
     * Tells the server that both writes are on the card; only success or failure matters, since
     * the content is cast to Void.
     */
    private Void requestLevelConfirm(String cardNo, String reqId, boolean enabled) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cardNo", cardNo);
        params.put("reqId", reqId);

        ChangeLevelConfirmTask task = new ChangeLevelConfirmTask(null);
        task.setEnabled(enabled);
        task.syncExecute(params);
        TaskResult syncResult = task.getSyncResult();
        boolean isSucceed = false;
        String errMsg = "";
        if (null != syncResult) {
            switch (syncResult.getStatus()) {
                case OK:
                    isSucceed = true;
                    break;
                case ERROR: {
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    ErrorCode errorCode = syncResult.getErrorCode();
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage())) {
                        errMsg = errorCode.getMessage();
                    }
                    break;
                }
                default:
                    errMsg = "错误code:" + String.valueOf(syncResult.getStatus().ordinal());
                    break;
            }
        } else {
            errMsg = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }
        if (!isSucceed) {
            throw new Exception("level-confirm(" + errMsg + ")", new Throwable(errMsg));
        }
        return (Void) syncResult.getContent();
    }
}
