/*
 * Serves as the shared base and factory for channel-specific card clients. readCardNo opens the
 * card, falling back to another reader if that fails, and then detectChannel turns the card's type
 * bytes into the static current channel. getInstance builds or reuses the client for that channel,
 * caching it by channel ordinal, and may swap in an OBU reader. readRecords stores the card's
 * transaction records and a card key in static fields, which buildRecordsJson and getRecordsFor
 * hand out only to a caller passing the same key. All of this state is static and so shared by
 * every subclass.
 */
package com.solnorix.etc.card2;

import android.content.Context;
import android.text.TextUtils;

import com.stats.reporter.StatsReporter;
import com.tdw.gz.hcb.CardReaderDevice;
import com.tdw.gz.hcb.HcbClient;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etc.card.GuangxiCardClient;
import com.solnorix.etc.guangdong.GuangDongCardClient;
import com.solnorix.etc.hcb.HcbCardClient;
import com.solnorix.etc.hcb.ShandongCardHandler;
import com.solnorix.etc.hcb.JiangSuCardHandler;
import com.solnorix.etc.model.entities.GxChangeLevelResult;
import com.solnorix.etc.obu.ObuConnectHelper;
import com.solnorix.etc.shanxi.CardInfo;
import com.solnorix.etc.shanxi.ShanxiCardHandler;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.etcobureader.reader.IccReader;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.etcobureader.reader.PiccReader;
import com.solnorix.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 刷卡client 抽象类
 */
public abstract class CardHandleClient extends HcbClient {

    /**
     * Holds the last client returned or built by getInstance; logoffInstance logs it off and sets
     * it back to null.
     */
    public static CardHandleClient instance;

    private static List<String> channelNames = new ArrayList<String>();

    public CardHandleClient() {
    }

    public CardHandleClient(Context context, CardReaderDevice reader) throws Exception {
    }

    // 缓存每一个省份的client
    private static Map<Integer, CardHandleClient> clientCache = new HashMap<Integer, CardHandleClient>();

    /**
     * Starts at GUI_ZHOU, so calling getInstance before any card is detected builds the GUI_ZHOU
     * client. Only detectChannel changes this value.
     */
    private static EtcChannel currentChannel = EtcChannel.GUI_ZHOU;

    // 渠道改变标志
    private static boolean channelChanged = false;

    public static String defaultNetNo = EtcChannel.GUI_ZHOU.getNetNo();


    /**
     * Written only by readRecords. Because it is static, a read through any client replaces the
     * records that every other caller sees.
     */
    private static List<F0018Container> transactionRecords;
    /**
     * Built in readRecords as the hex of the card type bytes followed by the card tag. Callers
     * must pass this exact string to get the records back.
     */
    private static String cardKey;

    public abstract UserCard readUserCard() throws Exception;

    /**
     * Returns the cached records as a JSON array string. The result is "[]" when no records were
     * read or when key does not equal the stored card key.
     */
    public static String buildRecordsJson(String key) {
        JSONArray recordsArray = new JSONArray();
        if ((transactionRecords != null) && (!TextUtils.isEmpty(key)) && (key.equals(cardKey))) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (F0018Container tradeRecord : transactionRecords) {
                JSONObject tempJSONObject = new JSONObject();
                if (tradeRecord != null){
                    try {
                        // Only records whose type byte is 0x02 are exported. For each one, the
                        // date and time are joined into a 14-digit string, parsed, and rewritten
                        // in dashed, colon-separated form, and the amount is converted from fen to
                        // yuan.
                        if (tradeRecord.getTransactionType() == (byte) 0x02) {
                            tempJSONObject.put("time", sdf2.format(sdf1.parse(tradeRecord.getTransactionDate() + tradeRecord.getTransactionTime())));
                            tempJSONObject.put("index", tradeRecord.getTransactionTrack());
                            tempJSONObject.put("deviceNo", tradeRecord.getTerminalNumber());
                            tempJSONObject.put("type", tradeRecord.getTransactionType());
                            tempJSONObject.put("deposit", AppUtils.formatFenToYuan(tradeRecord.getAmount()));
                            tempJSONObject.put("overdraftLimit", tradeRecord.getOverdraftLimit());
                            // The record is appended last, so one whose date fails to parse is
                            // skipped rather than added half-filled.
                            recordsArray.put(tempJSONObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return recordsArray.toString();
    }

    public GxChangeLevelResult changeLevel(String cardNo, boolean onlineCheck, boolean enabled) throws Exception {
        return null;
    }

    public List<F0018Container> readRecords() {
        if (transactionRecords == null) {
            transactionRecords = new ArrayList<F0018Container>();
        }
        // The list and key are cleared first, so if the card read fails, records from an earlier
        // card are no longer served.
        transactionRecords.clear();
        cardKey = "";
        try {
            reader.apdu("00A40000021001");
            byte[] f0015 = reader.apdu(getReadCommand());
            CardInfo info = new CardInfo(f0015);
            // Uses the same card type hex that detectChannel treats as the net number.
            cardKey = SimpleUtils.bytes2hex(info.getCardType()) + info.getTag();
            transactionRecords = F0018Container.getFile0018List(ReadRecord(50));
            LogUtil.logWarn("updateFile0018", String.format("%s", new Object[]{transactionRecords}));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The caller gets a copy, so a later readRecords that clears the shared list does not
        // empty what was returned. A failed read returns an empty list.
        List<F0018Container> transactionRecordsTemp = new ArrayList<F0018Container>();
        if ((transactionRecords != null) && (!transactionRecords.isEmpty())) {
            transactionRecordsTemp.addAll(transactionRecords);
        }
        return transactionRecordsTemp;
    }

    /**
     * Returns a copy of the cached records only when key equals the stored card key, and an empty
     * list otherwise. Call readRecords first.
     */
    public static List<F0018Container> getRecordsFor(String key) {
        List<F0018Container> records = new ArrayList<F0018Container>();
        if ((!TextUtils.isEmpty(key)) && (key.equals(cardKey))) {
            records.addAll(transactionRecords);
        }
        return records;
    }

    /**
     * 子类重写此方法
     */
    public abstract void process(final int amount, final String orderNo)
            throws Exception;

    protected abstract void initAsync(Context context) throws Exception;

    public abstract void setCallback(ReadCallback callback);

    public String getCardNum() {
        return currCardNum;
    }

    /**
     * The number of the card last read, as getCardNum, without touching the card.
     */
    public String readCardNo2() {
        return currCardNum;
    }

    /**
     * Opens the card and retries once with another reader if opening fails. It then detects the
     * channel and returns the open-card response as hex.
     */
    public String readCardNo() throws Exception {
        byte[] openCard = new byte[64];
        try {
            openCard = reader.OpenCard();
        } catch(Exception ex) {
            try {
                // On a POS device it switches to the POS reader; otherwise it swaps a PiccReader
                // for an IccReader or the reverse. The reader field stays swapped, so later
                // commands also use the new reader, and the reader type is reported to stats.
                if (POSReaderManager.isVefPos()) {
                    reader = POSReaderManager.getPosReader();
                    openCard = reader.OpenCard();
                    StatsReporter.reportEvent("ReaderType", (Object) ReaderType.POS_IC.getDisplayText());
                } else if (reader instanceof PiccReader) {
                    reader = new IccReader();
                    openCard = reader.OpenCard();
                    StatsReporter.reportEvent("ReaderType", (Object) ReaderType.POS_IC.getDisplayText());
                } else if (reader instanceof IccReader) {
                    reader = new PiccReader();
                    openCard = reader.OpenCard();
                    StatsReporter.reportEvent("ReaderType", (Object) ReaderType.POS_NFC.getDisplayText());
                } else {
                    // This rethrow lands in the catch below, so every failed fallback surfaces as
                    // the same exception carrying the user-facing message.
                    throw ex;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                throw new Exception("未读取到你的卡片信息,请检查卡片是否放入读卡器!\n");
            }
        }
        // Runs after every successful open, so the static channel matches the card just opened
        // before getInstance is called again.
        detectChannel();
        return SimpleUtils.bytes2hex(openCard);
    }

    /**
     * Logoff errors are swallowed so that the cache and instance are cleared anyway. The next
     * getInstance call then builds a fresh client.
     */
    public static void logoffInstance() {
        try {
            if (instance != null) {
                instance.logoff();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        clientCache.clear();
        instance = null;
    }

    /**
     * 检测卡渠道
     */
    public String detectChannel() throws Exception {
        // Selects the card file with a fixed command, reads it with getReadCommand, and takes the
        // card type bytes, as hex, as the net number.
        reader.apdu("00A40000021001");
        byte[] temp = reader.apdu(getReadCommand());
        CardInfo cardInfo = new CardInfo(temp);
        String netno = SimpleUtils.bytes2hex(cardInfo.getCardType());
        EtcChannel oldChannel = currentChannel;
        // Compares the net number with each channel's netNo. For example, card type bytes 0x37
        // 0x02 give "3702" and select SHAN_DONG_02. An unlisted value falls back to GUI_ZHOU but
        // is still returned as read.
        if (EtcChannel.SHAN_XI.getNetNo().equals(netno)) {
            currentChannel = EtcChannel.SHAN_XI;
        } else if (EtcChannel.GUI_ZHOU.getNetNo().equals(netno)) {
            currentChannel = EtcChannel.GUI_ZHOU;
        } else if (EtcChannel.JIANG_SU.getNetNo().equals(netno)) {
            currentChannel = EtcChannel.JIANG_SU;
        } else if (EtcChannel.GUANG_XI.getNetNo().equals(netno)) {
            currentChannel = EtcChannel.GUANG_XI;
        } else if (EtcChannel.SHAN_DONG.getNetNo().equals(netno)) {
            currentChannel = EtcChannel.SHAN_DONG;
        } else if (EtcChannel.SHAN_DONG_02.getNetNo().equals(netno)) {
            currentChannel = EtcChannel.SHAN_DONG_02;
        } else if (EtcChannel.GUANG_DONG.getNetNo().equals(netno)) {
            currentChannel = EtcChannel.GUANG_DONG;
        } else {
            currentChannel = EtcChannel.GUI_ZHOU;
        }
        // The flag is private and nothing here sets it back to false, so once any switch happens
        // it stays true.
        if(currentChannel.ordinal() != oldChannel.ordinal()){
            channelChanged = true;
        }
        return netno;
    }

    public static EtcChannel getChannel() {
        return currentChannel;
    }

    /**
     * 是否已改变渠道
     * @return true:渠道改变,false:渠道不变
     */
    public static boolean isChannelChanged(){
        return channelChanged;
    }

    /**
     * 判断渠道,并创建相应的Client
     */
    public static synchronized CardHandleClient getInstance(Context context) throws Exception {
        // Reuses the cached client for the current channel, keyed by its ordinal, or builds a new
        // one with the POS reader. Run detectChannel first, or the client built or returned will
        // be for a stale channel.
        boolean doCreate = false;
        int channelMode = currentChannel.ordinal();
        if (clientCache.containsKey(channelMode)) {
            instance = clientCache.get(channelMode);
            if (instance == null) {
                doCreate = true;
            }
        } else {
            doCreate = true;
        }
        if (doCreate) {
            CardReaderDevice reader = POSReaderManager.getPosReader();
            // 根据渠道new不同Client
            switch (currentChannel) {
                case GUI_ZHOU:
                    instance = new GuiZhouCardClient(context, reader);
                    break;
                case SHAN_XI:
                    instance = new ShanxiCardHandler(context, reader);
                    break;
                case JIANG_SU:
                    instance = new JiangSuCardHandler(context, reader);
                    break;
                case GUANG_XI:
                    instance = new GuangxiCardClient(context, reader);
                    break;
                case SHAN_DONG:
                    instance = new ShandongCardHandler(context, reader);
                    break;
                case SHAN_DONG_02:
                    instance = new HcbCardClient(context, reader);
                    break;
                case GUANG_DONG:
                    instance = new GuangDongCardClient(context, reader);
                    break;
                default:
                    instance = new GuiZhouCardClient(context, reader);
                    break;
            }
            // Only newly built clients are cached and reported to stats as POS_NFC.
            clientCache.put(channelMode, instance);

            StatsReporter.reportEvent("ReaderType", (Object) ReaderType.POS_NFC.getDisplayText());
        }

        boolean legacy = ReadCardWayHelper.isLegacyDevice();

        // This runs on every call, cached clients included. On a non-legacy device set to OBU
        // reading, the client's reader is replaced with the OBU reader each time.
        if (!legacy && ReadCardWayHelper.isObuReadWay()) {
            instance.setReader(ObuConnectHelper.getInstance(context).getObuReader());
        }

        return instance;
    }

    /**
     * The online config value defaults to "true", which selects the command ending in 2B; any
     * other value keeps the command ending in 00.
     */
    protected static String getReadCommand() {
        String cmd = "00B0950000";
        String config = AppUtils.getOnlineConfig("etc_read_0015cmd_type2b", "true");
        if ("true".equals(config)) {
            cmd = "00B095002B";
        }
        return cmd;
    }

    /**
     * Follows the same pattern: "true", which is also the default, selects the command ending in
     * 37.
     */
    protected static String getSecondReadCommand() {
        String cmd = "00B0960000";
        String config = AppUtils.getOnlineConfig("etc_read_0016cmd_type37", "true");
        if ("true".equals(config)) {
            cmd = "00B0960037";
        }
        return cmd;
    }

    public enum ReaderType {
        POS_IC("手持IC插槽"),
        POS_NFC("手持NFC"),
        PHONE_NFC("手机NFC"),
        BLUETOOTH("手机蓝牙扩展设备");

        public String displayText;

        ReaderType(String displayText) {
            this.displayText = displayText;
        }

        public String getDisplayText() {
            return this.displayText;
        }
    }

    /**
     * detectChannel compares netNo with the card type hex. SHAN_DONG and SHAN_DONG_02 share a
     * display name but differ in netNo, and getInstance builds a different client class for each.
     */
    public enum EtcChannel {
        GUI_ZHOU("5201","贵州"),
        SHAN_XI("6101","陕西"),
        GUANG_XI("4501","广西"),
        JIANG_SU("3201","江苏"),
        GUANG_DONG("4401","广东"),
        SHAN_DONG("3701","山东"),
        SHAN_DONG_02("3702","山东");

        public String name;
        public String netNo;


        EtcChannel(String netNo, String name) {
            this.netNo = netNo;
            this.name = name;
        }

        public String getName(){
            return this.name;
        }

        public String getNetNo(){
            return this.netNo;
        }
    }
}
