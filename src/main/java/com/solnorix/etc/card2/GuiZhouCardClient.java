/*
 * Reads, loads value onto, debits, maintains and unblocks a transit card through a card reader,
 * with each money or file operation approved by a remote gateway client, tgc. Construction starts
 * a background init that builds tgc and logs on; readUserCard and process block on that task
 * before they touch the card. A card read fills currCardNum, cardNetNo and balance, and later
 * calls depend on them: Load, Purchase, ReadRecord, unLockCard and checkLocked throw unless
 * cardNetNo equals the GUI_ZHOU channel's network number. Load and Purchase run in two phases:
 * they apply to the gateway with the card's init response and write the returned command to the
 * card. A finally block then sends a confirm message whose OperFlag tells the gateway how the card
 * step ended.
 */
package com.solnorix.etc.card2;

import android.content.Context;
import android.os.AsyncTask;

import com.stats.reporter.StatsReporter;
import com.tdw.card.gz.File_0015;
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
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.PropertyLoader;
import com.solnorix.etcobureader.reader.JuLiObuReader;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 贵州黔通卡的读卡、圈存、消费和解锁客户端。
 */
public class GuiZhouCardClient extends CardHandleClient {
    /**
     * Passed to ErrorReporter as the source tag when the background init fails.
     */
    public static final String TAG = GuiZhouCardClient.class.getSimpleName();

    /**
     * Receives the outcome of process(); while null, process() only logs a result and drops errors
     * after printing them.
     */
    private ReadCallback listener;

    /**
     * Handle of the background logon started by initAsync; readUserCard and process call get() on
     * it, so they wait until init has run.
     */
    private AsyncTask<Void, Void, Void> initTask;

    /**
     * Stays null until a card is read, so every network-number check fails with "not this card"
     * before the first read.
     */
    private String cardNetNo; //卡片网络号
    /**
     * Last balance decoded from the card; the 0 start keeps ReadRecord off its fast path until a
     * read finds a positive balance.
     */
    private int balance = 0;

    /**
     * The reader may be null here; initAsync then substitutes the shared POS reader.
     */
    public GuiZhouCardClient(Context context, CardReaderDevice reader) throws Exception {
        this.reader = reader;
        initAsync(context);
    }

    @Override
    public void initAsync(final Context context) throws Exception {
        // Without an injected reader, the POS NFC reader is used and its type is reported to
        // statistics once per init.
        if (reader == null) {
            reader = POSReaderManager.getPosReader();
            StatsReporter.report("ReaderType", (Object) ReaderType.POS_NFC.getDisplayText());
        }
        // Runs on a background thread. Exceptions from init() are reported and swallowed, so
        // initTask.get() returns normally even when logon failed.
        initTask = AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                // The server and port come from asset properties, with "localhost" and 12345 as
                // the fallbacks.
                String tdwSrvServer = PropertyLoader.readAssetProperty(context, "", "localhost");
                int tdwSrvPort = Integer.parseInt(PropertyLoader.readAssetProperty(context, "", "12345"));
                DeviceInfo deviceInfo = DeviceInfoModel.getDeviceInfo();
                // With no stored device info, init() is skipped, tgc is never created here, and
                // later gateway calls have no session.
                if (deviceInfo != null) {
                    String terminalId = deviceInfo.gettNo();
                    String netNodeId = deviceInfo.getnNo();
                    // The gateway timeout comes from the vfj.timeout asset property and defaults
                    // to 30000.
                    int timeout = Integer.parseInt(PropertyLoader.readAssetProperty(context, "vfj.timeout", "30000"));
                    Date now = new Date(System.currentTimeMillis());
                    // The starting trace number is the current time formatted and parsed as an
                    // int. A formatted value that is not an integer throws NumberFormatException
                    // before the try below, so ErrorReporter does not see it.
                    int trace = Integer.parseInt(new SimpleDateFormat("", Locale.getDefault()).format(now));
                    try {
                        GuiZhouCardClient.this.init(tdwSrvServer, tdwSrvPort, terminalId, netNodeId,
                                timeout, trace, reader, "");
                        ErrorReporter.reportError(terminalId);
                    } catch (Exception e) {
                        ErrorReporter.reportException(e, "InitVfjSDK", TAG);
                        e.printStackTrace();
                    }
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
        // Blocks until init has finished; the true flag also uploads the card state to the
        // gateway.
        initTask.get();
        return ReadUserCard(true);
    }

    @Override
    public void process(final int amount, final String orderId) throws Exception {
        // The whole flow runs off the caller's thread, so its outcome reaches the caller only
        // through listener.
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order matters: wait for logon, read the card so that cardNetNo and
                    // currCardNum are set for Load's check, then load.
                    initTask.get();
                    readCardNo();
                    ReadUserCard(true);
                    Map<String, String> result = null;
                    // A SocketPrepareException from Load is reported here, and result stays null
                    // so onResult is skipped. Any other exception reaches the outer catch.
                    try {
                        result = Load(amount, orderId);
                        // Records are read after every load attempt, including both failure paths,
                        // so the card's transaction log is refreshed whatever the outcome.
                        readRecords();
                    } catch (TdwGenPClient2.SocketPrepareException e) {
                        e.printStackTrace();
                        readRecords();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                    if (result != null) {
                        for (String key : result.keySet()) {
                            LogUtil.logInfoMessage("[" + key + "]:" + result.get(key));
                        }
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    readRecords();
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Must complete before any doTransaction call. It fills the inherited connection fields,
     * replaces tgc with a fresh client, and logs on; a logon failure propagates to the caller.
     */
    @Override
    public void init(String tdwSrvServer, int tdwSrvPort, String terminalId, String netNodeId, int timeout,
                     int trace, CardReaderDevice reader, String authenPublicKey) throws Exception {
        // Keys must be upper case, because UpdateCardFile upper-cases the caller's id before
        // looking it up here.
        fileMap.put("0015", "0015");
        fileMap.put("0016", "0016");
        fileMap.put("0019", "0019");
        fileMap.put("", "");
        fileMap.put("", "");
        this.reader = reader;
        this.host = tdwSrvServer;
        this.port = tdwSrvPort;
        this.terminalId = terminalId;
        this.netNodeId = netNodeId;
        this.timeout = timeout;
        this.trace = trace;
        this.pubKey = authenPublicKey;

        tgc = new TdwGenPClient2();
        tgc.init(host, port, netNodeId, terminalId, timeout, trace, pubKey);
        Logger.debug("");
        Logger.debug("");
        tgc.doLogon();
        Logger.debug("");
    }


    /**
     * Sends the same command sequence as ReadUserCard(boolean) but never uploads; unLockCard uses
     * it to refresh the card data.
     */
    @Override
    public UserCard ReadUserCard() throws Exception {
        // Only this reader type is opened explicitly before the first command.
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        // The commands run in a fixed order. The responses of the first and third are discarded,
        // and the others become the file images handed to UserCard.
        reader.apdu("");
        byte[] fCA00 = reader.apdu("");
        reader.apdu("");
        byte[] f0015 = reader.apdu("");
        byte[] f0016 = reader.apdu("");
        byte[] DFCA = reader.apdu("");
        byte[] DFCB = reader.apdu("");
        byte[] F0017 = reader.apdu("");

        File_0015 file0015 = new File_0015(f0015);
        // The card number is the hex network number followed by the card number, e.g. net bytes
        // {0x52, 0x01} give "5201" plus the card digits.
        currCardNum = SimpleUtils.bytes2hex(file0015.getNetNo()) + file0015.getCardNo();
        cardNetNo = SimpleUtils.bytes2hex(file0015.getNetNo());
        // The balance is F0017 read as a network-order 32-bit int, e.g. bytes 00 00 27 10 give
        // 10000.
        balance = SimpleUtils.ntohl(F0017);
        return new UserCard(f0015, fCA00, f0016, DFCA, DFCB, SimpleUtils.ntohl(F0017));
    }

    //读卡并上送卡片当前信息
    @Override
    public UserCard ReadUserCard(boolean upload) throws Exception {
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        reader.apdu("");
        byte[] fCA00 = reader.apdu("");
        reader.apdu("");
        byte[] f0015 = reader.apdu("");
        byte[] f0016 = reader.apdu("");
        byte[] DFCA = reader.apdu("");
        byte[] DFCB = reader.apdu("");
        byte[] F0017 = reader.apdu("");


        File_0015 file0015 = new File_0015(f0015);
        currCardNum = SimpleUtils.bytes2hex(file0015.getNetNo()) + file0015.getCardNo();
        cardNetNo = SimpleUtils.bytes2hex(file0015.getNetNo());
        balance = SimpleUtils.ntohl(F0017);
        UserCard userCard = new UserCard(f0015, fCA00, f0016, DFCA, DFCB, SimpleUtils.ntohl(F0017));
        // The gateway response is used only for the debug line below; its response code is not
        // checked.
        if (upload) {
            //将卡片信息上送网关
            String f0015Hex = SimpleUtils.bytes2hex(f0015);
            String balanceStr = String.valueOf(SimpleUtils.ntohl(F0017));
            HashMap<String, String> reqMap = new HashMap<String, String>();
            reqMap.put("CardNo", currCardNum);
            reqMap.put("Balance", balanceStr);
            reqMap.put("", f0015Hex);
            reqMap.put("", SimpleUtils.bytes2hex(fCA00));
            reqMap.put("", SimpleUtils.bytes2hex(f0016));
            reqMap.put("", SimpleUtils.bytes2hex(DFCB));
            reqMap.put("", SimpleUtils.bytes2hex(DFCA));
            VpConvertor consumeRes = tgc.doTransaction("BUZZ_CARD_PER", "TRANS_READ_CARD", reqMap);
            Logger.debug("上送卡片当前情况[" + consumeRes.getNetnodeId() + "|" + consumeRes.getTerminalId() + "|" + consumeRes.getTrace() + "]:"
                    + currCardNum + "|" + f0015Hex + "|" + balanceStr);
        }
        return userCard;
    }

    //读取指定的行程记录
    @Override
    public byte[] ReadRecord(int rcdCount) throws Exception {
        if (!EtcChannel.GUI_ZHOU.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是黔通卡");
        }
        String rcd = "";
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        reader.apdu("");
        // If the first command throws, a second one is sent instead, and rcd records which path
        // was taken for read0018.
        try {
            reader.apdu("");
            rcd = "";
        } catch (Exception e) {
            reader.apdu("");
            rcd = "";
        }

        // The fast path needs all of these: the online flag (default "true"), more than one
        // record, a positive last-read balance, and an ObuReader that reports read0018ByFun. The
        // 50-record cap below does not apply to it.
        boolean enableRead18ByFun = "true".equals(OnlineConfig.getInstance().getValue("read0018_by_fun_gui", "true"));
        if (enableRead18ByFun && rcdCount > 1 && balance > 0 && (reader instanceof ObuReader)) {
            ObuReader obuReader = (ObuReader) reader;
            if (obuReader.read0018ByFun()) {
                return obuReader.read0018(rcdCount, rcd);
            }
        }

        // The cap applies only to the per-record loop, e.g. 51 throws here while 3 reads up to
        // three records.
        if (rcdCount > 50) {
            throw new Exception("记录长度不允许超过50[" + rcdCount + "]");
        }
        BytesBuffer resBb = new BytesBuffer();
        // Records are read one command each and concatenated. An ApduException with one specific
        // message ends the loop early, so fewer than rcdCount records can return; any other error
        // propagates.
        for (int i = 0; i < rcdCount; i++) {
            try {
                byte[] res = reader.apdu(SimpleUtils.bytes2hex(new byte[]{}));
                resBb.append(res);
            } catch (ApduException e) {
                Logger.debug(e.getMessage());
                if (e.getMessage().equalsIgnoreCase("")) {
                    break;
                } else {
                    throw e;
                }
            } catch (Exception e2) {
                throw e2;
            }
        }
        return resBb.getValue();
    }

    //更新卡片信息
    @Override
    public void UpdateCardFile(String fileIdent, byte[] input) throws Exception {
        if (!fileMap.containsKey(fileIdent.toUpperCase(Locale.getDefault()))) {
            throw new Exception("" + fileIdent + "]不能通过二次发行进行维护");
        }
        if (reader instanceof JuLiObuReader) {
            reader.OpenCard();
        }
        // The gateway transaction type is a fixed prefix joined to the upper-cased file id.
        String transName = "";
        String tranType = transName + fileIdent.toUpperCase(Locale.getDefault());
        byte[] random = new byte[]{};
        String fileData = SimpleUtils.bytes2hex(input);
        HashMap<String, String> reqMap = null;

        // Each file id picks its own pair of card commands, and the second response is the card
        // random the gateway needs.
        if ("".equalsIgnoreCase(fileIdent)) {
            reader.apdu("");
            random = reader.apdu("");
        } else if ("0016".equalsIgnoreCase(fileIdent)) {
            reader.apdu("");
            random = reader.apdu("");
        } else {
            // File 0019 input must start with a set hex prefix and be exactly 43 bytes. Otherwise
            // this throws before any card command is sent.
            if ("0019".equalsIgnoreCase(fileIdent)) {
                //检查圈存文件的格式和长度
                if (fileData.startsWith("")) {
                    if (input.length != 43) {
                        throw new Exception("");
                    }
                } else {
                    throw new Exception("");
                }
            }
            reader.apdu("");
            random = reader.apdu("");
        }

        reqMap = new HashMap<String, String>();
        reqMap.put("CardNo", currCardNum);
        reqMap.put("FileData", fileData);
        reqMap.put("Random", SimpleUtils.bytes2hex(random));
        VpConvertor resData = tgc.doTransaction("BUZZ_CARD_PER", tranType, reqMap);
        // This passes any all-zero code of up to 17 characters, e.g. "00" or "0000"; "01" throws
        // with the code in the message.
        if ("00000000000000000".startsWith(resData.getResponseCode())) {
            //修改成功
        } else {
            throw new Exception("" + resData.getResponseCode());
        }

        // One file id needs two gateway-supplied commands written in order; every other file needs
        // one.
        if (!fileIdent.equalsIgnoreCase("")) {
            fileData = ((Map<String, String>) resData.getDatas()).get("");
            reader.apdu(fileData);
        } else {
            Map<String, String> data = (Map<String, String>) resData.getDatas();
            fileData = data.get("");
            String scriptContent = data.get("");
            reader.apdu(fileData);
            reader.apdu(scriptContent);
        }
    }

    @Override
    public void UpdateCardVersion(byte version) throws Exception {
        String tranType = "TRANS_UPDATE_VERSION";
        String fileData;
        reader.apdu("");
        byte[] random = reader.apdu("");
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("CardNo", currCardNum);
        reqMap.put("Random", SimpleUtils.bytes2hex(random));
        reqMap.put("Version", SimpleUtils.bytes2hex(new byte[]{version}));
        VpConvertor resData = tgc.doTransaction("BUZZ_CARD_PER", tranType, reqMap);
        if ("00000000000000000".startsWith(resData.getResponseCode())) {
            //修改成功
            fileData = ((Map<String, String>) resData.getDatas()).get("");
            reader.apdu(fileData);
        } else {
            throw new Exception("" + resData.getResponseCode());
        }
    }

    //贵州通卡的圈存函数
    @Override
    public Map<String, String> Load(int amount, String orderId) throws Exception {
        if (!EtcChannel.GUI_ZHOU.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是黔通卡");
        }
        boolean needConfirm = true;//初始设置需要发起确认交易，后期根据需要进行修改，以减少无谓的确认交易
        String transName = "BUZZ_CARD_LOAD";
        String tranType = "TRANS_LOAD_APP";
        HashMap<String, String> appType8000 = null;
        HashMap<String, String> confirmType = null;
        byte[] recvData = null;
        byte[] recvHead = null;
        String chargeTrace = "";
        flag = CFM_FLAG_ERR_NETWORK;//初始设置为网络错误，后期根据交易流程进行修改
        // If the second command throws, a different one is tried, and its failure propagates
        // before anything is sent to the gateway.
        byte[] res = reader.apdu("");
        try {
            res = reader.apdu("");
        } catch (Exception e) {
            res = reader.apdu("");
        }
        // The init-for-load command carries the amount as 4 big-endian bytes, then the terminal id
        // bytes, e.g. 100 gives 00 00 00 64.
        BytesBuffer bb = new BytesBuffer(new byte[]{});
        bb.append(SimpleUtils.htonl(amount));
        bb.append(SimpleUtils.hex2bytes(terminalId));
        try {
            res = reader.apdu(SimpleUtils.bytes2hex(bb.getValue()));
        } catch (ApduException ae) {
            //如果提示返回的长度
            if (ae.getMessage().startsWith("61")) {
                //切换获取指定长度
                res = reader.apdu("");
            } else {
                throw ae;
            }
        }
        // Balance, card trace, random and MAC1 parsed from the card's response go to the gateway
        // with key index 1 and the order id.
        HcbClient.Init4LoadData init4LoadData = new HcbClient.Init4LoadData(res);
        appType8000 = new HashMap<String, String>();
        appType8000.put("CardNo", currCardNum);
        appType8000.put("Balance", String.valueOf(init4LoadData.ReadBalance()));
        appType8000.put("Money", String.valueOf(amount));
        appType8000.put("KeyIndex", String.valueOf(1));
        appType8000.put("CardTrace", SimpleUtils.bytes2hex(init4LoadData.getTrace()));
        appType8000.put("Random", SimpleUtils.bytes2hex(init4LoadData.getRandom()));
        appType8000.put("Mac1", SimpleUtils.bytes2hex(init4LoadData.getMac1()));
        appType8000.put("OrderId", orderId);
        VpConvertor appType8000Data = null;
        try {
            // needConfirm is cleared when the request certainly never reached the gateway: socket,
            // packing and send failures. It stays set for receive and unpack failures, where the
            // gateway may have acted. Any other throwable clears it, including the rejection
            // thrown for a non-zero response code.
            try {
                appType8000Data = tgc.doTransaction(transName, tranType, appType8000);
                // This passes codes of up to eight zeros only, e.g. "00".
                if ("00000000".startsWith(appType8000Data.getResponseCode())) {
                    //申请圈存成功

                } else {
                    throw new HcbClient.Apply4LoadException("" + appType8000Data.getResponseCode() + "]");
                }
            } catch (TdwGenPClient2.SocketPrepareException fe) {
                needConfirm = false;
                throw new HcbClient.Apply4LoadException("", fe);
            } catch (TdwGenPClient2.PackagePrepareException fe) {
                needConfirm = false;
                throw new HcbClient.Apply4LoadException("", fe);
            } catch (TdwGenPClient2.SendoutException se) {
                needConfirm = false;
                throw new HcbClient.Apply4LoadException("数据发送错误", se);
            } catch (TdwGenPClient2.RecvDataException re) {
                throw new HcbClient.Apply4LoadException("", re);
            } catch (TdwGenPClient2.UnpackageException ue) {
                throw new HcbClient.Apply4LoadException("", ue);
            } catch (Throwable t) {
                //应答码错误等其余异常不发起确认交易
                needConfirm = false;
                throw t;
            }

            // The gateway's load command is written to the card. A 61xx status is followed up as
            // above, and any other failure marks flag as a reader error so the confirm tells the
            // gateway the card was not credited.
            Map<String, String> datas = (Map<String, String>) appType8000Data.getDatas();
            try {
                recvData = reader.apdu(datas.get(""));
            } catch (ApduException ae) {
                //如果提示返回的长度
                if (ae.getMessage().startsWith("61")) {
                    //切换获取指定长度
                    recvData = reader.apdu("");
                } else {
                    flag = CFM_FLAG_ERR_READER;//操作卡失败
                    throw ae;
                }
            } catch (Exception e) {
                flag = CFM_FLAG_ERR_READER;
                throw e;
            }
            flag = CFM_FLAG_SUCC;//操作卡成功

            BytesBuffer recvDataBb = new BytesBuffer(recvData);
            Map<String, String> result = new HashMap<String, String>();
            result.put("NetNodeId", netNodeId);
            result.put("TerminalId", terminalId);
            result.put("ResponseCode", appType8000Data.getResponseCode());
            result.put("TerminalTime", appType8000Data.getTerminalTime());
            result.put("TerminalTrace", String.valueOf(appType8000Data.getTrace()));
            // The post-load balance is computed, not read back, e.g. 5000 before plus 100 gives
            // 5100.
            result.put("balanceAf", String.valueOf(init4LoadData.ReadBalance().intValue() + amount));
            // Only the first four bytes of the card's reply are kept; they go to the caller and
            // into the confirm.
            recvHead = recvDataBb.getValueN(0, 4);
            result.put("", SimpleUtils.bytes2hex(recvHead));
            chargeTrace = datas.get("ChargeTrace");
            result.put("ChargeTrace", chargeTrace);
            result.put("SystemTrace", datas.get("SystemTrace"));
            result.put("CardTrace", appType8000.get("CardTrace"));
            return result;
        } finally {
            //确认交易
            if (needConfirm) {
                try {
                    Logger.debug("交易已经发出，且确认需要发起确定交易");
                    confirmType = new HashMap<String, String>();
                    confirmType.put("CardNo", currCardNum);
                    confirmType.put("Money", String.valueOf(amount));
                    // On success the gateway is told the credited balance; otherwise the balance
                    // read before the load.
                    if (flag == CFM_FLAG_SUCC) {
                        confirmType.put("Balance", String.valueOf(init4LoadData.ReadBalance().intValue() + amount));
                    } else {
                        //操作卡失败，余额要原始值
                        confirmType.put("Balance", String.valueOf(init4LoadData.ReadBalance()));
                    }
                    confirmType.put("Money", String.valueOf(amount));
                    // recvHead is still null when the card write failed, so a fallback value is
                    // sent in its place.
                    if (recvHead != null) {
                        confirmType.put("", SimpleUtils.bytes2hex(recvHead));
                    } else {
                        confirmType.put("", "");
                    }
                    confirmType.put("ChargeTrace", chargeTrace);
                    confirmType.put("OperFlag", String.valueOf(flag));
                    // OriTrace links the confirm to the trace of the apply transaction just sent.
                    confirmType.put("OriTrace", tgc.getLasteTrace());
                    tgc.doTransaction(transName, "TRANS_LOAD_CFM", confirmType);
                    Logger.debug("确认交易发送完毕");
                } catch (Throwable e) {
                    Logger.debug("确认交易发送失败", e);
                }
            }
        }
    }

    //贵州通卡的消费函数
    @Override
    public Map<String, String> Purchase(int amount, String orderId) throws Exception {
        if (!EtcChannel.GUI_ZHOU.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是黔通卡");
        }
        boolean needConfirm = true;//初始设置需要发起确认交易，后期根据需要进行修改，以减少无谓的确认交易
        String transName = "BUZZ_CARD_PER";
        String tranType = "TRANS_PURCHASE_APP";
        HashMap<String, String> appType8000 = null;
        HashMap<String, String> confirmType = null;
        byte[] recvData = null;
        byte[] recvHead = null;
        String chargeTrace = "";
        flag = CFM_FLAG_ERR_NETWORK;//初始设置为网络错误，后期根据交易流程进行修改
        byte[] res = reader.apdu("");
        try {
            res = reader.apdu("");
        } catch (Exception e) {
            res = reader.apdu("");
        }
        BytesBuffer bb = new BytesBuffer(new byte[]{});
        bb.append(SimpleUtils.htonl(amount));
        bb.append(SimpleUtils.hex2bytes(terminalId));
        // The extra byte follows the amount and terminal id bytes in the init-for-purchase
        // command.
        bb.append((byte) 0x0f);
        try {
            // Here any Exception is checked for a 61xx message, not only ApduException.
            res = reader.apdu(SimpleUtils.bytes2hex(bb.getValue()));
        } catch (Exception ae) {
            //如果提示返回的长度
            if (ae.getMessage().startsWith("61")) {
                //切换获取指定长度
                res = reader.apdu("");
            } else {
                throw ae;
            }
        }
        HcbClient.Init4PurchaseData init4PurchaseData = new HcbClient.Init4PurchaseData(res);
        appType8000 = new HashMap<String, String>();
        appType8000.put("CardNo", currCardNum);
        appType8000.put("Balance", String.valueOf(init4PurchaseData.ReadBalance()));
        appType8000.put("Money", String.valueOf(amount));
        appType8000.put("KeyIndex", String.valueOf(1));
        appType8000.put("CardTrace", SimpleUtils.bytes2hex(init4PurchaseData.getTrace()));
        appType8000.put("Random", SimpleUtils.bytes2hex(init4PurchaseData.getRandom()));
        appType8000.put("OrderId", orderId);
        VpConvertor appType8000Data = null;
        try {
            try {
                // The same rules as in Load decide whether a confirm is sent.
                appType8000Data = tgc.doTransaction(transName, tranType, appType8000);
                if ("00000000".startsWith(appType8000Data.getResponseCode())) {
                    //申请消费成功

                } else {
                    throw new HcbClient.Apply4LoadException("" + appType8000Data.getResponseCode() + "]");
                }
            } catch (TdwGenPClient2.SocketPrepareException fe) {
                needConfirm = false;
                throw new HcbClient.Apply4PurchaseException("", fe);
            } catch (TdwGenPClient2.PackagePrepareException fe) {
                needConfirm = false;
                throw new HcbClient.Apply4PurchaseException("", fe);
            } catch (TdwGenPClient2.SendoutException se) {
                needConfirm = false;
                throw new HcbClient.Apply4PurchaseException("数据发送错误", se);
            } catch (TdwGenPClient2.RecvDataException re) {
                throw new HcbClient.Apply4PurchaseException("", re);
            } catch (TdwGenPClient2.UnpackageException ue) {
                throw new HcbClient.Apply4PurchaseException("", ue);
            } catch (Throwable t) {
                //应答码错误等其余异常不发起确认交易
                needConfirm = false;
                throw t;
            }

            Map<String, String> datas = (Map<String, String>) appType8000Data.getDatas();
            // A failed card write marks flag as a reader error, which makes the confirm report the
            // pre-purchase balance.
            try {
                recvData = reader.apdu(datas.get(""));
            } catch (ApduException ae) {
                //如果提示返回的长度
                if (ae.getMessage().startsWith("61")) {
                    //切换获取指定长度
                    recvData = reader.apdu("");
                } else {
                    flag = CFM_FLAG_ERR_READER;//操作卡失败
                    throw ae;
                }
            } catch (Exception e) {
                flag = CFM_FLAG_ERR_READER;
                throw e;
            }
            flag = CFM_FLAG_SUCC;//操作卡成功

            BytesBuffer recvDataBb = new BytesBuffer(recvData);
            Map<String, String> result = new HashMap<String, String>();
            result.put("NetNodeId", netNodeId);
            result.put("TerminalId", terminalId);
            result.put("ResponseCode", appType8000Data.getResponseCode());
            result.put("TerminalTime", appType8000Data.getTerminalTime());
            result.put("TerminalTrace", String.valueOf(appType8000Data.getTrace()));
            // E.g. 5000 before minus 100 gives 4900, the same figure sent as Balance in a
            // successful confirm.
            result.put("balanceAf", String.valueOf(init4PurchaseData.ReadBalance().intValue() - amount));
            recvHead = recvDataBb.getValueN(0, 4);
            result.put("", SimpleUtils.bytes2hex(recvHead));
            chargeTrace = datas.get("");
            result.put("", chargeTrace);
            result.put("SystemTrace", datas.get("SystemTrace"));
            result.put("CardTrace", appType8000.get("CardTrace"));
            return result;
        } finally {
            //确认交易
            if (needConfirm) {
                try {
                    Logger.debug("交易已经发出，且确认需要发起确定交易");
                    confirmType = new HashMap<String, String>();
                    confirmType.put("CardNo", currCardNum);
                    confirmType.put("Money", String.valueOf(amount));
                    if (flag == CFM_FLAG_SUCC) {
                        confirmType.put("Balance", String.valueOf(init4PurchaseData.ReadBalance().intValue() - amount));
                    } else {
                        //操作卡失败，余额要原始值
                        confirmType.put("Balance", String.valueOf(init4PurchaseData.ReadBalance()));
                    }
                    confirmType.put("Money", String.valueOf(amount));
                    if (recvHead != null) {
                        confirmType.put("", SimpleUtils.bytes2hex(recvHead));
                    } else {
                        confirmType.put("", "");
                    }
                    confirmType.put("", chargeTrace);
                    confirmType.put("OperFlag", String.valueOf(flag));
                    confirmType.put("OriTrace", tgc.getLasteTrace());
                    tgc.doTransaction(transName, "TRANS_PURCHASE_CFM", confirmType);
                    Logger.debug("确认交易发送完毕");
                } catch (Throwable e) {
                    Logger.debug("确认交易发送失败", e);
                }
            }
        }
    }

    @Override
    public final void unLockCard() throws Exception {
        if (!EtcChannel.GUI_ZHOU.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是黔通卡");
        }
        String verifyCode;
        byte[] cardData = ReadUserCard().getF0015();
        File_0015 f15 = new File_0015(cardData);
        // The PIN candidate tried first depends on the version in file 0015: one value up to 32,
        // another above.
        if (f15.getVersion() <= 32) {
            verifyCode = "";
        } else {
            verifyCode = "";
        }
        // The card's random challenge goes to the gateway with the card number, OrgId "02" and the
        // PIN, and the gateway returns the unblock command.
        byte[] res = reader.apdu("");
        byte[] random = reader.apdu("");//get random
        HashMap<String, String> reqMap = null;
        String oriData = "";
        reqMap = new HashMap<String, String>();
        reqMap.put("CardNo", currCardNum);
        reqMap.put("Random", SimpleUtils.bytes2hex(random));
        reqMap.put("OrgId", "02");
        reqMap.put("Pin", verifyCode);
        VpConvertor appCardPinUnblockData = tgc.doTransaction("", "TRANS_CARD_PIN_UNBLOCK", reqMap);
        // A rejected response code throws at once, without trying the other PIN.
        if ("00000000000000000".startsWith(appCardPinUnblockData.getResponseCode())) {
            //应用解锁申请成功
        } else {
            throw new Exception("" + appCardPinUnblockData.getResponseCode());
        }
        oriData = ((Map<String, String>) appCardPinUnblockData.getDatas()).get("");
        // If the card rejects the first command, one retry is made with the other PIN candidate
        // and a fresh random; a second rejection propagates.
        try {
            res = reader.apdu(oriData);
        } catch (Exception ae) {
            verifyCode = "".equals(verifyCode) ? "123456" : "";
            res = reader.apdu("");//get random
            reqMap = new HashMap<String, String>();
            reqMap.put("CardNo", currCardNum);
            reqMap.put("Random", SimpleUtils.bytes2hex(res));
            reqMap.put("OrgId", "02");
            reqMap.put("Pin", verifyCode);
            appCardPinUnblockData = tgc.doTransaction("", "TRANS_CARD_PIN_UNBLOCK", reqMap);
            if ("00000000000000000".startsWith(appCardPinUnblockData.getResponseCode())) {
                //应用解锁申请成功
            } else {
                throw new Exception("" + appCardPinUnblockData.getResponseCode());
            }
            oriData = ((Map<String, String>) appCardPinUnblockData.getDatas()).get("");
            res = reader.apdu(oriData);
        }
    }

    @Override
    public boolean checkLocked() throws Exception {
        if (!EtcChannel.GUI_ZHOU.getNetNo().equals(cardNetNo)) {
            throw new Exception("卡片不是黔通卡");
        }
        byte[] res = reader.apdu("");
        try {
            res = reader.apdu("");
        } catch (Exception e) {
            if (e.getMessage().equalsIgnoreCase("6983")) {
                return true;
            } else {
                res = reader.apdu("");
            }
        }
        return false;
    }
}
