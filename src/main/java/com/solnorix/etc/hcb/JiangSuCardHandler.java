/*
 * Drives a contactless toll card through a CardReaderDevice to read its vehicle, holder and record
 * files, rewrite issue files, and load value. Card operations first check that the card's issuer
 * matches the Jiang Su channel. The constructor starts an asynchronous init that stores the
 * terminal and node ids; process waits for that init, then reads the card, runs a load, reads
 * records and reports through the ReadCallback. ReadUserCard sets issuerId, currCardNum and
 * cardVersion, which ReadRecord, Load and the verify builders depend on, so a card read must come
 * before them. Load and UpdateCardFile each send card data to a server task and pass the command
 * it returns back to the card.
 */
package com.solnorix.etc.hcb;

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
import com.solnorix.etc.shanxi.CardHolderInfo;
import com.solnorix.etc.shanxi.CardInfo;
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

public class JiangSuCardHandler extends CardHandleClient {

    public static final String TAG = JiangSuCardHandler.class.getSimpleName();
    /**
     * Hex of the card type from file 0015. It stays null until a card read, and
     * String.equals(null) is false, so every issuer check throws until ReadUserCard has run.
     */
    private String issuerId;
    /**
     * The default 0x10 is below 64, so the verify builders pick the three-byte verify until a card
     * read replaces this value.
     */
    private byte cardVersion = (byte)0x10;
    /**
     * Sent as "type" in the open-card request. It holds FILE_0015, FILE_0016 or FILE_0019 (0, 1 or
     * 2).
     */
    private int fileType = 0;
    private int FILE_0015 = 0;
    private int FILE_0016 = 1;
    private int FILE_0019 = 2;
    /**
     * Handle of the background init. process blocks on it with get() before touching the card.
     */
    private AsyncTask<Void, Void, Void> initTask;

    private ReadCallback listener;

    public JiangSuCardHandler(Context context, CardReaderDevice reader) throws Exception{
        super(context, reader);
        // reader is assigned before initAsync so a non-null device is kept and the POS fallback is
        // skipped.
        this.reader = reader;
        initAsync(context);
    }

    @Override
    protected void initAsync(Context context) throws Exception {
        if (reader == null) {
            reader = POSReaderManager.getPosReader();
            // Reported only when the POS fallback reader is taken.
            StatsReporter.report("ReaderType", CardHandleClient.ReaderType.POS_NFC
                    .getDisplayText());
        }
        // init runs asynchronously. process waits for it; other calls made right after
        // construction may run before terminalId, netNodeId and fileMap are set.
        initTask = AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                // The device info is read on the background thread, so the ids reflect
                // DeviceInfoModel at that moment.
                String tNo = DeviceInfoModel.getDeviceInfo().gettNo();
                String nNo = DeviceInfoModel.getDeviceInfo().getnNo();
                try {
                    init(host, port, tNo, nNo, timeout, trace, reader, pubKey);
                    // Runs only when init returned without throwing.
                    ErrorReporter.reportError(tNo);
                } catch (Exception e) {
                    // An init failure is logged and reported but not rethrown, so initTask still
                    // completes and process goes on with terminalId possibly unset.
                    ErrorReporter.reportShanxiException(e, "InitVfjSDK", TAG);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setCallback(ReadCallback cb) {
        this.listener = cb;
    }

    @Override
    public UserCard readUserCard() throws Exception {
        // The public read always uses the read2save variant.
        return ReadUserCard(true);
    }

    @Override
    public void process(final int amount, final String orderNo)
            throws Exception {
        // The whole sequence runs off the caller's thread. Results and errors reach the caller
        // only through listener, and a null listener drops them silently.
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
           @Override
           public void run() {
               try {
                   // Exceptions inside the init runnable are caught there, so get() here normally
                   // returns rather than throwing.
                   initTask.get();
                   readCardNo();
                   // This read sets issuerId and cardVersion, which Load checks next.
                   ReadUserCard(true);
                   Map<String, String> result = null;
                   try {
                       result = Load(amount, orderNo);
                       // Records are read after the load on success and also on socket-prepare
                       // failure, so the card history is refreshed either way.
                       readRecords();
                   } catch (TdwGenPClient2.SocketPrepareException e) {
                       e.printStackTrace();
                       readRecords();
                       if (listener != null) {
                           listener.onError(e);
                       }
                   }
                   // After a SocketPrepareException, result stays null, so only onError fires.
                   if (result != null) {
                       for (String s : result.keySet()) {
                           LogUtil.logInfoMessage("[" + s + "]:" + result.get(s));
                       }
                       if (listener != null) listener.onResult(result);
                   }
               }catch (Exception e){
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
    public void init(String host, int port, String terminalNo, String netNo,
                     int timeout, int trace, CardReaderDevice reader, String pubkey)
            throws Exception {
        // These keys are the only file names UpdateCardFile accepts. It checks them after
        // upper-casing, so the numeric names match as written.
        this.fileMap.put("0015", "0015");
        this.fileMap.put("0016", "0016");
        this.fileMap.put("0019", "0019");
        this.reader = reader;
        this.terminalId = terminalNo;
        this.netNodeId = netNo;
        Logger.debug("客户端初始化参数完毕。。。");
        Logger.debug("客户端初始化完毕!");
    }

    @Override
    public UserCard ReadUserCard() throws Exception {
        // P1 0x96 of READ BINARY has bit 8 set, which names short file 0x16; likewise 0x95 names
        // 0x15. 0016 is read under 3F00, while 0015, 0019 and the balance are read after selecting
        // 1001.
        reader.apdu("00A40000023F00");
        byte[] f0016 = reader.apdu("00B0960000");
        reader.apdu("00A40000021001");
        byte[] f0015 = reader.apdu("00B0950000");
        // Files 0017 and 0018 are not read. Zero-filled 70- and 12-byte arrays are handed to
        // UserCard in their place.
        byte[] f0017 = new byte[70];
        byte[] f0018 = new byte[12];
        // P2 0xCC is 0x19 shifted left 3 plus 4, so this reads record 1 of short file 0x19.
        byte[] f0019 = reader.apdu("00B201CC00");
        byte[] balance = reader.apdu("805C000204");

        CardInfo cardInfoData = new CardInfo(f0015);
        // For example, card type bytes 32 01 and tag "A" give "3201A".
        currCardNum = SimpleUtils.bytes2hex(cardInfoData.getCardType())
                + cardInfoData.getTag();
        issuerId = SimpleUtils.bytes2hex(cardInfoData.getCardType());
        cardVersion = cardInfoData.getDataFormat();

        // The 4-byte balance response is read as a big-endian int by ntohl.
        return new UserCard(f0015, f0016, f0017, f0018, f0019,
                SimpleUtils.ntohl(balance));
    }

    @Override
    public UserCard ReadUserCard(boolean read2save) throws Exception {
        reader.apdu("00A40000023F00");// 主文件
        byte[] f0016 = reader.apdu("00B0960000");// 车主信息
        reader.apdu("00A40000021001");
        byte[] f0015 = reader.apdu("00B0950000");// 车辆信息
        byte[] f0017 = new byte[70];
        byte[] f0018 = new byte[12];
        byte[] f0019 = reader.apdu("00B201CC00");
        byte[] balance = reader.apdu("805C000204");

        CardInfo cardInfo = new CardInfo(f0015);
        currCardNum = SimpleUtils.bytes2hex(cardInfo.getCardType())
                + cardInfo.getTag();
        issuerId = SimpleUtils.bytes2hex(cardInfo.getCardType());
        cardVersion = cardInfo.getDataFormat();

        UserCard card = new UserCard(f0015, f0016, f0017, f0018, f0019,
                SimpleUtils.ntohl(balance));
        if (read2save) {
            String f0015str = SimpleUtils.bytes2hex(f0015);
            String balanceStr = String.valueOf(SimpleUtils.ntohl(balance));
            HashMap<String, String> cardInfoMap = new HashMap<String, String>();
            cardInfoMap.put("CardNo", currCardNum);
            cardInfoMap.put("Balance", balanceStr);
            cardInfoMap.put("F0015", f0015str);
            cardInfoMap.put("F0016", SimpleUtils.bytes2hex(f0016));
            cardInfoMap.put("F0019", SimpleUtils.bytes2hex(f0019));
        }

        return card;
    }

    @Override
    public byte[] ReadRecord(int recordCount) throws Exception {

        // Requires a prior ReadUserCard, which sets issuerId.
        if(!EtcChannel.JIANG_SU.getNetNo().equals(issuerId)){
            throw new Exception("卡片不是苏通卡");
        }
        // The verify command is built from the cached cardVersion. It is sent after selecting
        // 1001, and a failed verify aborts the read.
        String apdu = buildVerifyApdu(false);
        reader.apdu("00A40000021001");
        try{
            this.reader.apdu(apdu);
        }catch (ApduException e){
            throw e;
        }
        // An ObuReader that reads 0018 by itself takes only the verify data; the 50-record limit
        // and the loop below do not apply to it.
        if(reader instanceof ObuReader){
            ObuReader obuReader = (ObuReader) reader;
            if(obuReader.read0018ByFun()){//如果已经提供方法读取
                return obuReader.read0018(recordCount, buildVerifyData(false));
            }
        }
        if (recordCount > 50) {
            throw new Exception("记录长度不允许超过50[" + recordCount + "]");
        }
        BytesBuffer records = new BytesBuffer();
        try{
            // Record numbers run from 1 to recordCount, each reading 0x17 (23) bytes. For i = 0,
            // the command is "00B201C417".
            for (int i = 0; i < recordCount; i++) {
                byte[] apdu0 = new byte[5];
                byte recordNo = (byte) (i + 1);
                apdu0[0] = (byte) 0x00;
                apdu0[1] = (byte) 0xB2;
                apdu0[2] = recordNo;
                apdu0[3] = (byte) 0xC4;// 短文件号0x18左移3位，4表示P1为记录号
                apdu0[4] = (byte) 0x17;
                records.append(reader.apdu(SimpleUtils.bytes2hex(apdu0)));
            }
        }catch(ApduException e){
            Logger.debug(e.getMessage());
            if(e.getMessage().equalsIgnoreCase("6A83")){//如果是出现6A83  说明已经读取到最后一个记录了
            }else{
                throw e;
            }
        }catch(Exception e){
            throw e;
        }
        return records.getValue();
    }

    @Override
    public void UpdateCardFile(String fileName, byte[] data) throws Exception {

        // The card is re-read so the request uses its current files and card number, not cached
        // ones.
        UserCard userCard = ReadUserCard(true);
        CardInfo cardInfoData = new CardInfo(userCard.getF0015());
        String cardNo = SimpleUtils.bytes2hex(cardInfoData.getCardType())
                + cardInfoData.getTag();

        HashMap<String, Object> ncm = new HashMap<String, Object>();
        ncm.put("cardNo", cardNo);
        ncm.put("licenseTag", cardInfoData.getTag());
        // Only for 0015 are licenseColor, dateBeg and dateEnd taken from the new data; otherwise
        // they come from the card. parseInt throws if the category is not numeric.
        if("0015".equals(fileName)){
            // fileType is set for 0015, 0016 and 0019. For other names it keeps the value from the
            // previous call.
            fileType = FILE_0015;
            CardInfo newCardInfo = new CardInfo(data);
            ncm.put("licenseColor", Integer.parseInt(newCardInfo.getCategory()));
            ncm.put("dateBeg",newCardInfo.getProvinceCode());
            ncm.put("dateEnd",newCardInfo.getDistrictCode());
        }else{
            ncm.put("licenseColor", Integer.parseInt(cardInfoData.getCategory()));
            ncm.put("dateBeg",cardInfoData.getProvinceCode());
            ncm.put("dateEnd",cardInfoData.getDistrictCode());
        }

        ncm.put("vehicleClass", cardInfoData.getSubCategory());
        if(cardInfoData.getDataFormat() == 64){
            cardInfoData.setSubCategory(String.valueOf(cardInfoData.getSubCategory()));
        }
        ncm.put("cardNo", cardNo);

        // For 0016, the holder name and id come from the new data, else from the card's own 0016.
        // Both are trimmed, and idType is fixed at 0.
        if("0016".equals(fileName)){
            fileType = FILE_0016;
            CardHolderInfo psdData = new CardHolderInfo(data);
            ncm.put("customName", psdData.getHolderName().trim());
            ncm.put("idType", 0);
            ncm.put("idCard", psdData.getIdNumber().trim());
        }else{
            CardHolderInfo psdData = new CardHolderInfo(userCard.getF0016());
            ncm.put("customName", psdData.getHolderName().trim());
            ncm.put("idType", 0);
            ncm.put("idCard", psdData.getIdNumber().trim());
        }

        // This fresh read and callback happen before the file-name check, so even a rejected name
        // triggers onCardRead.
        if (listener != null) {
            //重新读取卡片最新信息
            listener.onCardRead(ReadUserCard(true));
        }

        if (!fileMap.containsKey(fileName.toUpperCase(Locale.getDefault()))) {
            throw new Exception("文件[" + fileName + "]不能通过二次发行进行维护");
        }
        LogUtil.logWarn(TAG, "updateCardFile:" + fileName);

        byte[] randomData = null;

        // 0016 sits under 3F00 and the other files under 1001. The matching directory must be
        // selected before taking the 4-byte card random, so the server's reply is tied to it.
        if ("0016".equalsIgnoreCase(fileName)) {
            reader.apdu("00A40000023F00");
            randomData = reader.apdu("0084000004");
        } else {
            reader.apdu("00A40000021001");
            randomData = reader.apdu("0084000004");
        }

        ncm.put("randomValue", SimpleUtils.bytes2hex(randomData));
        if ("0019".equalsIgnoreCase(fileName)) {
            fileType = FILE_0019;
        }
        ncm.put("type", fileType);
        String appData = SimpleUtils.bytes2hex(data);
        String cmdPrefix = "";
        // Lc is the data length plus 4 for the appended code. For 16 bytes of data, appData has 32
        // hex chars, giving 16 + 4 = 20, which is 0x14. The byte cast keeps only the low 8 bits.
        // For 0015, P1 0x95 names file 0x15 and P2 0x14 is the start offset; 0019 gets no prefix,
        // so the server reply is the whole command.
        if ("0015".equalsIgnoreCase(fileName)) {
            int length = appData.length() / 2 + 4;
            byte[] lenByte = new byte[]{(byte) (length)};
            cmdPrefix = "04D69514" + SimpleUtils.bytes2hex(lenByte) + appData;
        } else if ("0016".equalsIgnoreCase(fileName)) {
            int length = appData.length() / 2 + 4;
            byte[] lenByte = new byte[]{(byte) (length)};
            cmdPrefix = "04D69600" + SimpleUtils.bytes2hex(lenByte) + appData;
        }

        ncm.put("data", appData);
        // appData is reused: it now holds the server reply, not the card data.
        appData = runOpenTask(ncm);
        String cfmData = cmdPrefix + appData;

        Log.i(TAG, cfmData);

        // The emptiness check runs before anything is sent, so a missing reply never reaches the
        // card.
        if (appData == null || appData.length() < 1) {
            throw new Exception("交易失败-" + appData);
        }
        reader.apdu(cfmData);

    }

    @Override
    public void UpdateCardVersion(byte version) throws Exception {
        reader.apdu("00A40000021001");
        byte[] randomData = reader.apdu("0084000004");

        Map<String, String> ncm = new HashMap<String, String>();
        ncm.put("CardNo", currCardNum);
        ncm.put("Random", SimpleUtils.bytes2hex(randomData));
        ncm.put("Version", SimpleUtils.bytes2hex(new byte[]{version}));
    }

    @Override
    public Map<String, String> Load(int amount, String orderNo) throws Exception {
        if(!EtcChannel.JIANG_SU.getNetNo().equals(issuerId)){
            throw new Exception("卡片不是苏通卡");
        }

        // flag starts as a network error. It becomes a reader error if the confirm command fails,
        // and success once the card answers it.
        flag = CFM_FLAG_ERR_NETWORK;
        reader.apdu("00A40000021001");
        String apdu = buildVerifyApdu(false);
        try{
            this.reader.apdu(apdu);
        }catch (ApduException e){
            throw e;
        }

        // The header gives Lc 0x0B = 11 bytes: 1 fixed byte, a 4-byte amount and a 6-byte terminal
        // id. So terminalId must be 12 hex chars.
        byte[] initApdu_temp = new byte[6];
        initApdu_temp[0] = (byte) 0x80;
        initApdu_temp[1] = (byte) 0x50;
        initApdu_temp[2] = (byte) 0x00;
        initApdu_temp[3] = (byte) 0x02;
        initApdu_temp[4] = (byte) 0x0B;
        initApdu_temp[5] = (byte) 0x01;
        BytesBuffer initApdu = new BytesBuffer(initApdu_temp);
        // htonl writes the amount big-endian. For example, 100 becomes 00 00 00 64.
        initApdu.append(SimpleUtils.htonl(amount));
        initApdu.append(SimpleUtils.hex2bytes(terminalId));

        byte[] initLoad = {};
        try {
            initLoad = reader.apdu(SimpleUtils.bytes2hex(initApdu.getValue()));
        }catch(ApduException e){
            // A status starting with 61 means response bytes are waiting; 00C0000010 fetches 16 of
            // them.
            if(e.getMessage().startsWith("61")){//61错误
                initLoad = reader.apdu("00C0000010");
            }else{
                throw e;
            }
        }
        HcbClient.Init4LoadData loadInfo = new HcbClient.Init4LoadData(initLoad);
        try {
            HashMap<String, Object> cwsMap = new HashMap<String, Object>();
            String cwsStr = SimpleUtils.bytes2hex(loadInfo.getBalance(), 4) + SimpleUtils.bytes2hex(loadInfo.getTrace(), 2)
                    + SimpleUtils.bytes2hex(new byte[]{loadInfo.getVer()}, 1) + SimpleUtils.bytes2hex(new byte[]{loadInfo.getAlgorithm()}, 1)
                    + SimpleUtils.bytes2hex(loadInfo.getRandom(), 4) + SimpleUtils.bytes2hex(loadInfo.getMac1(), 4);
            cwsMap.put("orderNo", orderNo);
            cwsMap.put("cardNo", currCardNum);
            cwsMap.put("balance", String.valueOf(loadInfo.ReadBalance()));
            cwsMap.put("randomValue", SimpleUtils.bytes2hex(loadInfo.getRandom(), 4));
            cwsMap.put("serialNo", SimpleUtils.bytes2hex(loadInfo.getTrace(), 2));
            // tradeTime is the current epoch time in milliseconds, stored as a Long.
            cwsMap.put("tradeTime", new Date().getTime());
            cwsMap.put("terminateNo", terminalId);

            cwsMap.put("cardHistory", buildRecordsJson(currCardNum));
            cwsMap.put("incMny", amount);
            // The server's hex reply is sent to the card as the complete confirm command.
            cwsStr = runDepositTask(cwsMap);

            if (cwsStr == null || cwsStr.length() < 1) {
                throw new HcbClient.Apply4LoadException("圈存请求错误[" + cwsStr + "]");
            }
            byte[] cfmLoad = {};
            try {
                cfmLoad = reader.apdu(cwsStr);
            }catch(ApduException e){
                if(e.getMessage().startsWith("61")){//61错误
                    cfmLoad = reader.apdu("00C0000010");
                }else{
                    flag = CFM_FLAG_ERR_READER;
                    throw e;
                }
            }catch(Exception e){
                flag = CFM_FLAG_ERR_READER;
                throw e;
            }
            flag = CFM_FLAG_SUCC;
            BytesBuffer cfmLoadBuffer = new BytesBuffer(cfmLoad);
            Map<String, String> loadMap = new HashMap<String, String>();
            loadMap.put("NetNodeId", netNodeId);
            loadMap.put("TerminalId", terminalId);
            // balanceAf is computed as the pre-load balance plus amount; it is not re-read from
            // the card.
            loadMap.put("balanceAf", String.valueOf(loadInfo.ReadBalance().intValue() + amount));
            // TAC comes from the first 4 bytes of the confirm response. It is added only when
            // getValueN returns non-null.
            byte[] tac = cfmLoadBuffer.getValueN(0, 4);
            if (tac != null) {
                loadMap.put("TAC", SimpleUtils.bytes2hex(tac));
            }
            loadMap.put("ChargeTrace", "");
            loadMap.put("CardTrace", SimpleUtils.bytes2hex(loadInfo.getTrace()));
            return loadMap;
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Runs DepositCipherTask synchronously. OK yields the content cast to String. ERROR uses the
     * error code's message when one is present, else the status ordinal. Any other status, or a
     * null result, throws Apply4LoadException with the status or UNKNOWN_ERROR ordinal.
     */
    private String runDepositTask(HashMap<String, Object> cwsMap)
            throws Exception {
        DepositCipherTask task = new DepositCipherTask(null);
        task.syncExecute(cwsMap);
        TaskResult result = task.getSyncResult();
        String error = "";
        String data = "";
        boolean success = false;
        if (result != null) {
            switch (result.getStatus()) {
                case OK:
                    success = true;
                    break;
                case ERROR:
                    error = "错误code:" + String.valueOf(result.getStatus().ordinal());
                    ErrorCode errorCode = result.getErrorCode();
                    if(errorCode != null && !TextUtils.isEmpty(errorCode.getMessage())){
                        error = errorCode.getMessage();
                    }
                    break;
                default:
                    error = "错误code:" + String.valueOf(result.getStatus().ordinal());
                    break;
            }
        } else {
            error = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }

        if (success) {
            data = (String) result.getContent();
        } else {
            throw new HcbClient.Apply4LoadException("网络请求错误deposit-suetc(" + error + ")", new Throwable(error));
        }

        return data;
    }

    /**
     * Same pattern as runDepositTask, but for OpenCardCipherTask. Any non-OK outcome throws
     * Apply4LoadException tagged "open".
     */
    private String runOpenTask(HashMap<String, Object> ncm)
            throws Exception {

        OpenCardCipherTask task = new OpenCardCipherTask(null);
        task.syncExecute(ncm);
        TaskResult result = task.getSyncResult();
        String error = "";
        String data = "";
        boolean success = false;
        if (result != null) {
            switch (result.getStatus()) {
                case OK:
                    success = true;
                    break;
                case ERROR:
                    error = "错误code:" + String.valueOf(result.getStatus().ordinal());
                    ErrorCode errorCode = result.getErrorCode();
                    if(errorCode != null && !TextUtils.isEmpty(errorCode.getMessage())){
                        error = errorCode.getMessage();
                    }
                    break;
                default:
                    error = "错误code:" + String.valueOf(result.getStatus().ordinal());
                    break;
            }
        } else {
            error = "错误code:" + String.valueOf(TaskResult.Status.UNKNOWN_ERROR.ordinal());
        }

        if (success) {
            data = (String) result.getContent();
        } else {
            throw new HcbClient.Apply4LoadException("网络请求错误open-suetc(" + error + ")", new Throwable(error));
        }
        return data;

    }

    @Override
    public Map<String, String> Purchase(int amount, String orderNo) throws Exception {
        if(!EtcChannel.JIANG_SU.getNetNo().equals(issuerId)){
            throw new Exception("卡片不是苏通卡");
        }
        return null;
    }

    @Override
    public void logoff() throws Exception {
    }

    @Override
    public final void unLockCard() throws Exception{
        if(!EtcChannel.JIANG_SU.getNetNo().equals(issuerId)){
            throw new Exception("卡片不是苏通卡");
        }
    }

    @Override
    public boolean checkLocked() throws Exception {
        if(!EtcChannel.JIANG_SU.getNetNo().equals(issuerId)){
            throw new Exception("卡片不是苏通卡");
        }
        return false;
    }

    /**
     * With readCard false, this uses cardVersion from the last ReadUserCard. With readCard true, it
     * rereads the card first.
     */
    private String buildVerifyApdu(boolean readCard) throws Exception{
        if(readCard){
            UserCard userCard = ReadUserCard();
            CardInfo info = new CardInfo(userCard.getF0015());
            cardVersion = info.getDataFormat();
        }
        // Verify command with a 3-byte value, used for formats below 64.
        String apdu = "0020000003888888";
        // cardVersion is a signed byte, so formats 0x80 to 0xFF are negative and take this default
        // branch. Only 65 to 127 throw.
        if(cardVersion<64){

        }else if(cardVersion==64){
            apdu = "0020000006313233343536";
        }else{
            throw new Exception("不支持该版本的卡片:"+SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        }
        return apdu;
    }

    /**
     * Chooses the same way as buildVerifyApdu but returns only the data part, which
     * ObuReader.read0018 receives.
     */
    private String buildVerifyData(boolean readCard) throws Exception{
        if(readCard){
            UserCard userCard = ReadUserCard();
            CardInfo info = new CardInfo(userCard.getF0015());
            cardVersion = info.getDataFormat();
        }

        String data = "888888";
        if(cardVersion<64){

        }else if(cardVersion==64){
            data = "313233343536";
        }else{
            throw new Exception("不支持该版本的卡片:"+SimpleUtils.bytes2hex(new byte[]{cardVersion}));
        }
        return data;
    }
}
