/*
 * Adapts an OBU service interface to the card-reader device contract by exchanging APDUs,
 * authenticating the device and turning record and owner reads into fixed byte layouts. The
 * constructor captures serial number, version, name and version id from the device status, and
 * every later decision depends on them. Authentication either checks a configured version list or,
 * in intAuthDevEx, matches a configured device table or derives a MAC from a key fetched over
 * encrypted HTTP and cached locally. The string apdu path reports each command and response,
 * checks the ack and reader status, and strips the trailing status word before returning data.
 */
package com.solnorix.etcobureader.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannovio.bluetooth.manage.BleCardApi;
import com.lannovio.bluetooth.manage.BleUtil;
import com.google.gson.reflect.TypeToken;
import com.tdw.gz.hcb.CardReaderDevice;
import com.tdw.utils.ApduException;
import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etcobureader.utils.EtcObuConfiguration;
import com.solnorix.etc.exception.ObuAckException;
import com.solnorix.etc.constanct.ObuAckStatusCode;
import com.solnorix.model.JsonParser;
import com.xinlian.cardsdk.Jni;
import com.xinlian.cardsdk.crypto.MacUtils;
import com.xinlian.cardsdk.crypto.MsgCipher;
import com.stats.reporter.StatsReporter;
import com.elterio.service.ObuInterface;

import etc.obu.data.CardOwner;
import etc.obu.data.CardTransactionRecord;
import etc.obu.data.DeviceInfo;
import etc.obu.data.ReaderStatus;
import etc.obu.data.ServiceStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class JinYiObuReader extends ObuReader implements CardReaderDevice {

    /**
     * Set only in the constructor, when the serial number starts with "4402".
     */
    private boolean mIsYueTong = false;
    private final static String QILU_SN_PREFIX = "3701";
    /**
     * Read from configuration; only the exact string "false" turns off the Qilu card binding check
     * in apdu(String).
     */
    private String mQiluLimitJinYi = "true";
    private String mDeviceName = "";
    private DeviceInfo deviceInfo;


    /**
     * Used as both the connection timeout and the socket read timeout in doPost, in milliseconds
     * (20 000).
     */
    private static final int  TIMEOUT = 20 * 1000;
    /**
     * Storage key under which the last successful key-service response, with the serial added, is
     * saved and later reused.
     */
    private static final String   YMM_DEVKEY = "devkey";
    private String             mVerId;

    /**
     * sn starts empty and is replaced only when device status is returned; the YueTong flag is
     * decided here once from its prefix.
     */
    JinYiObuReader(Context context, ObuInterface mObuInterface) {
        super(context);
        this.sn = "";
        this.mQiluLimitJinYi = EtcObuConfiguration.getObuConfigInstance().getParamValue("etc_qilu_limit_jinyi");
        this.mObuInterface = mObuInterface;
        this.deviceInfo = mObuInterface.getDeviceStatus();
        if (deviceInfo != null) {
            this.sn = deviceInfo.serialNumber;
            this.version = this.deviceInfo.version;
            this.mDeviceName = this.deviceInfo.deviceName;
            this.mVerId = this.deviceInfo.versionId;

            if (sn.startsWith("4402")) {
                mIsYueTong = true;
            }
        }
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public int intAuthDev() {
        int ret = 0;
        reportData("version:" + version, "apduAuth", "JinYiObuReader", 106000);
        reportData("deviceName:" + mDeviceName, "apduAuth", "JinYiObuReader", 106000);

        // Two strategies: with this flag set, a configured comma-separated list of version
        // substrings decides whether to authenticate; otherwise intAuthDevEx decides from a device
        // table or the remote key.
        if("true".equals(EtcObuConfiguration.getObuConfigInstance().getParamValue("etc_jy_auth_by_version"))) {

            String verstr = EtcObuConfiguration.getObuConfigInstance().getParamValue("etc_obu_auth_version");
            boolean isNeedAuth = true;
            if(!TextUtils.isEmpty(verstr))
            {
                // The loop ends true as soon as any entry is contained in the version, and false
                // only if none is; a value such as "," splits to an empty array and falls back to
                // verifyDefault.
                String[] verprefix = verstr.split(",");
                if(verprefix.length > 0) {
                    for (String v : verprefix) {
                        if (version.contains(v)) {
                            isNeedAuth = true;
                            break;
                        } else {
                            isNeedAuth = false;
                        }
                    }
                }
                else
                {
                    isNeedAuth = verifyDefault();
                }
            }
            else
            {
                isNeedAuth = verifyDefault();
            }

            if (isNeedAuth) {
                try {
                    ret = mObuInterface.authenticateCard("BB7B".length() / 2, "BB7B", "CD304676");
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = -1;
                }
                // authCode records the outcome; a thrown authentication call is recorded as -1,
                // and skipping authentication records 0.
                authCode = ret;
                if (ret != 0) {
                    reportData("intAuthDev:" + ret, "apduAuth", "JinYiObuReader", 103000);
                }
            } else {
                authCode = 0;
            }
        }
        else
        {
            ret = intAuthDevEx();
        }

        return ret;
    }

    @Override
    public boolean isYueTongDevice() {

        return mIsYueTong;
    }

    /**
     * Matches by substring, so "NV2.0.0" is already covered by the "V2.0.0" check.
     */
    private boolean verifyDefault(){//key:版本号
        return version.contains("V2.0.1") || version.contains("V2.0.0") || version.contains("NV2.0.0") || version.contains("V3.0.0");
    }


    @Override
    public void OpenDevice(Map<String, Object> config) throws Exception {
    }

    @Override
    public void CloseDevice() throws Exception {

    }

    @Override
    public byte[] OpenCard() throws Exception {
        // Sends a single-byte command (0xA2) with a 400-byte reply buffer and ignores the reply;
        // callers always get an empty array.
        byte[] sReceived = new byte[400];
        byte[] sDataToSend  = new byte[400];
        sDataToSend[0] = (byte) 0xA2;
        mObuInterface.sendApdu(false, (byte) 1, sDataToSend, 1, sReceived);
        return new byte[0];
    }

    @Override
    public void CloseCard() throws Exception {
        if (mObuInterface != null) {
            mObuInterface.disconnectDevice();
        }
    }

    @Override
    public byte[] apdu(byte[] data) throws Exception {

        byte[] sReceived = new byte[400];

        final ServiceStatus status = mObuInterface.sendApdu(false, (byte) 1, data,
                data.length, sReceived);

        // The status word is read from BleCardApi after the send rather than from the reply
        // buffer.
        int sw = BleCardApi.getLastStatus();

        // Any 61xx status triggers a GET RESPONSE and returns whatever that recursive call
        // returns; it recurses again if the card keeps answering 61xx.
        if (sw >= 0x6100 && sw < 0x6200) {
            // 61xx: more response data available, fetch it with GET RESPONSE
            byte[] dir = new byte[]{(byte) 0x00, (byte) 0xC0, (byte) 0x00, (byte) 0x00, (byte) 0x00};
            return apdu(dir);
        } else if (0x9000 == sw) {

            // On 9000 it waits the service-provided time, then returns the whole 400-byte buffer,
            // not just the bytes the card sent.
            BleUtil.sleepMs(status.getWaitTime());
           String read_buf = SimpleUtils.bytes2hex(sReceived);
            System.out.println("read_buf:" + read_buf);

            BytesBuffer sbb = new BytesBuffer();
            sbb.append(sReceived, 0, sReceived.length);
            return sbb.getValue();
        } else {
            // Other status words become an ApduException with the upper-case hex code, e.g. 0x6A82
            // gives "6A82".
            throw new ApduException(Integer.toHexString(sw).toUpperCase());
        }

    }

    @Override
    public byte[] apdu(String data) throws Exception {
        if (data == null || data.length() <= 0) {
            return null;
        }

        // The ack status is read before the command is sent, so it reflects the previous exchange.
        byte ackStatus = BleCardApi.getAckStatus();
        Log.i(JinYiObuReader.class.getSimpleName(),"ackStatus =  " + ackStatus);
        int repvalue = 100000;
        // Commands that look like a PIN verify or carry a PIN-like value get code 100020 and are
        // reported as "******"; e.g. "0020000003123456" is masked, while "8424…" is reported in
        // full with code 108424.
        if(data.startsWith("0020") || data.startsWith("888888")|| data.startsWith("123456") || data.startsWith("313233343536") ) {
            repvalue = 100020;
        }
        if(data.startsWith("8424")) {
            repvalue = 108424;
        }
        String reportedData = repvalue == 100020 ? "******" : data;
        reportData(reportedData, "apduSend", "JinYiObuReader", repvalue);

        ObuAckStatusCode statusCode = ObuAckStatusCode.getByCode(ackStatus);
        // Any ack code that maps to a known status aborts with ObuAckException; an unmapped
        // negative ack disconnects and returns null without sending.
        if (statusCode != ObuAckStatusCode.UN_KNOWN) {
            trackEvent("etc_data","oub_read_card","OBU_read_card_fail",1);
            reportData(statusCode.getmMessage(), "apduRecv", "JinYiObuReader", repvalue);
            throw new ObuAckException(statusCode.getmMessage());
        } else {
            if (ackStatus < 0) {
                mObuInterface.disconnectDevice();
                return null;
            }

            Log.i(JinYiObuReader.class.getSimpleName(),"apdu  =  " + reportedData);
            if (ackStatus == -4) {
                byte[] sReceived = new byte[400];
                byte[] sDataToSend = new byte[400];
                sDataToSend[0] = (byte) 0xA2;
                mObuInterface.sendApdu(false, (byte) 1, sDataToSend,
                        1, sReceived);
            }
            long time_start = System.currentTimeMillis();
            String rescmd = mObuInterface.exchangeData(data);

            // For commands starting "805200" only the last four hex characters of the reply,
            // typically the status word, are tracked; shorter or null replies are tracked as they
            // are.
            if(data.startsWith("805200")) {
                String  keyq0426 = rescmd;
                try{
                    if(rescmd != null && rescmd.length()>=4){
                        keyq0426 = rescmd.substring(rescmd.length()-4,rescmd.length());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                trackEvent("etc_data","label_obu_blue_sdk","key_8052_qian_0426",keyq0426);
            }

            // Reader status is checked after the exchange: 6A83 and 6983 get their own report
            // codes and ApduExceptions, any other non-zero code a generic Exception with the
            // reader's message.
            ReaderStatus readerStatus = mObuInterface.getDeviceInfo();
            int readerStatusId = readerStatus.getCode();
            if (readerStatusId == 0x6A83) {
                trackEvent("etc_data","oub_read_card","OBU_read_card_fail",1);
                reportData("6A83", "apduRecv", "JinYiObuReader", 106083);
                throw new ApduException("6A83");
            } else if(readerStatusId == 0x6983){
                trackEvent("etc_data","oub_read_card","OBU_read_card_fail",1);
                reportData("6983", "apduRecv", "JinYiObuReader", 106983);
                throw new ApduException("6983");
            }
            Log.i(JinYiObuReader.class.getSimpleName(),"apdu  recv=  " + rescmd);
            // A null reply to either of these two verify commands is raised as ApduException(600)
            // before the general status check.
            if((data.equals("0020000006313233343536") || data.equals("0020000003123456")) && rescmd == null) {
                throw new ApduException(600);
            }
            if (readerStatusId != 0) {
                trackEvent("etc_data","oub_read_card","OBU_read_card_fail",1);
                reportData(readerStatus.getMessage(), "apduRecv", "JinYiObuReader", readerStatusId);
                throw new Exception(readerStatus.getMessage());
            }

            reportData(rescmd, "apduRecv", "JinYiObuReader", 109000);

            byte[] responseApdu = SimpleUtils.hex2bytes(rescmd);

            // The last two bytes are treated as the status word and dropped, e.g. reply
            // "1234569000" returns 12 34 56; a reply of one byte or less is returned whole.
            if (responseApdu.length > 1) {
                BytesBuffer sbb = new BytesBuffer();
                sbb.append(responseApdu, 0, responseApdu.length - 2);
                byte[] retdata = sbb.getValue();

//                1.鲁通绑定校验
                if (data.startsWith("00B09500") && this.sn.startsWith(QILU_SN_PREFIX) && !"false".equals(mQiluLimitJinYi)) {
                    // Devices whose serial starts with QILU_SN_PREFIX may only read cards that
                    // isQiluCard accepts from the 00B09500 read.
                    if (!isQiluCard(retdata)) {
                        throw new Exception("齐鲁蓝牙设备只能用于鲁通卡:sn=" + this.sn);
                    }
                }

                // Elapsed time is logged only for the 0015 and 0016 file reads, measured from
                // before exchangeData.
                if (data.startsWith("00B09500")){
                    long time_end0015 = System.currentTimeMillis();
                    Log.e("JinYiObuReader","read0015time:" + String.valueOf(time_end0015 - time_start));
                }else if(data.startsWith("00B09600")){
                    long time_end0016 = System.currentTimeMillis();
                    Log.e("JinYiObuReader","read0016time:" + String.valueOf(time_end0016 - time_start));
                }

                return retdata;
            } else {
                return SimpleUtils.hex2bytes(rescmd);
            }
        }
    }

    @Override
    public String getSnNumber() {
        return this.sn;
    }

    @Override
    public String getBattery() {
        if (mObuInterface != null) {
            DeviceInfo devStatus = mObuInterface.getDeviceStatus();
            if (devStatus != null) {
                return devStatus.battery;
            }

        }
        return "";
    }

    @Override
    public boolean read0018ByFun() {
        return true;
    }

    @Override
    public byte[] read0018(int count, String pin) throws Exception {
        // Records are read by a single service call instead of APDUs; each record is converted by
        // toBytes and appended in service order.
        reportData("fastReadCard0018:" + pin, "apduSend", "JinYiObuReader", 100020);

        List<CardTransactionRecord> records = new ArrayList<>();
        long time_start = System.currentTimeMillis();
        ServiceStatus status = mObuInterface.readTransactionRecords(pin, count, records);
        long time_end0018 = System.currentTimeMillis();
        Log.e("JinYiObuReader","read0018time:" + String.valueOf(time_end0018 - time_start));
        BytesBuffer sbb = new BytesBuffer();
        if (status.getCode() == 0) {
            for (int index = 0; index < records.size(); index++) {
                try {
                    // A record that fails to convert, e.g. a non-numeric amount rejected by
                    // Integer.valueOf, is skipped and the rest are still appended.
                    sbb.append(toBytes(records.get(index)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Any non-zero service status fails the whole read; no partial record bytes are
            // returned.
            throw new ApduException("JinYiObuReader read 0018 fail");

        }
        return sbb.getValue();
    }

    /**
     * Builds one record as fixed-width fields: online serial (4), overdraw limit (6), the amount
     * as an int through htonl, type (2), terminal (12), date (8) and time (6).
     */
    private byte[] toBytes(CardTransactionRecord item) {
        BytesBuffer b = new BytesBuffer();
        b.append(getLenString(item.getOnlineSn(), 4));
        b.append(getLenString(item.getOverdrawLimit(), 6));
        b.append(SimpleUtils.htonl(Integer.valueOf(item.getTransAmount()).intValue()));
        b.append(getLenString(item.getTransType(), 2));
        b.append(getLenString(item.getTerminalNo(), 12));
        b.append(getLenString(item.getTransDate(), 8));
        b.append(getLenString(item.getTransTime(), 6));
        return b.getValue();
    }

    @Override
    public byte[] read0016(String pin) throws Exception {
        reportData("read0016:" + pin, "apduSend", "JinYiObuReader", 100000);

        CardOwner owners = new CardOwner();
        // The service fills the empty CardOwner in place; only status code 0 leads to
        // serialisation.
        ServiceStatus status = mObuInterface.writeCardOwner(pin, owners);
        BytesBuffer bb = new BytesBuffer();
        if (status.getCode() == 0) {
            bb.append(to0016Bytes(owners));
        } else {
            throw new ApduException("JinYiObuReader read read0016 fail");
        }
        return bb.getValue();
    }

    /**
     * The owner name is GBK-encoded and zero-padded until the buffer reaches 22 bytes, the licence
     * number likewise up to 54 bytes, then the licence type follows; e.g. with 12 bytes before the
     * pad, 10 zeros are added. Longer content is not cut, so later fields shift.
     */
    private byte[] to0016Bytes(CardOwner item) {
        BytesBuffer b = new BytesBuffer();
        b.append(getLenString(item.getOwnerId(), 2));
        b.append(getLenString(item.getStaffId(), 2));
        try {
            b.append(item.getOwnerName().getBytes("gbk"));
            // Pad with zeros up to fixed field offsets
            while (b.length() < 22) {
                b.append((byte) 0x00);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        b.append(item.getOwnerLicenseNumber().getBytes());
        while (b.length() < 54) {
            b.append((byte) 0x00);
        }
        b.append(getLenString(item.getOwnerLicenseType(), 2));
        return b.getValue();
    }

    private int intAuthDevEx(){
        int ret = 0;
        // Fallback table used when the configured device table is missing or shorter than 10
        // characters; each entry pairs a device name and version substring with a random value and
        // MAC.
        final String DEFAULT_AUTH_DEV = "[{\"deviceName\":\"GV_HCB_Q1\",\"random\":\"BB7B\",\"mac\":\"CD304676\",\"version\":\"V2.0.1\"},"+
                "{\"deviceName\":\"GV_HCB_Q1\",\"random\":\"BB7B\",\"mac\":\"CD304676\",\"version\":\"V2.0.0\"},"+
                "{\"deviceName\":\"GV_HCB_Q1\",\"random\":\"BB7B\",\"mac\":\"CD304676\",\"version\":\"NV2.0.0\"},"+
                "{\"deviceName\":\"SD_BT_WX\",\"random\":\"1234\",\"mac\":\"4B8AF3D1\",\"version\":\"V3.0.0\"}]";
        JinYiAuthDevice ydata = null;
        boolean isNeedAuth = true;

        // Devices that isYmmSDDevice accepts get their MAC from the key service; a failure clears
        // the cached key and keeps the error text in mAuthErr.
        if(isYmmSDDevice())
        {
            // Result stays -1 when no auth data could be obtained
            ret = -1;
            mAuthErr = "";
            try{
                ydata = getYmmAuth(sn);

            }catch (Exception e){
                e.printStackTrace();

                try {
                    StatsReporter.saveValue(YMM_DEVKEY,"");

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                mAuthErr = e.getMessage();
                isNeedAuth = true;
            }
        }
        else {
            List<JinYiAuthDevice> authDevList = new ArrayList<JinYiAuthDevice>();
            String advstr = EtcObuConfiguration.getObuConfigInstance().getParamValue("etc_jinyi_auth_device");
            if(advstr == null || advstr.length() < 10)
            {
                advstr = DEFAULT_AUTH_DEV;
            }

            List<JinYiAuthDevice> rdata = (List<JinYiAuthDevice>) JsonParser.getInstance().parse(advstr, new TypeToken<List<JinYiAuthDevice>>() {
            }.getType());
            if(rdata != null && rdata.size() > 0)
            {
                authDevList.clear();
                authDevList.addAll(rdata);
            }

            if(authDevList.size() > 0)
            {
                // Authentication is needed only if some entry's name equals the device name and
                // its version is contained in the device version; the loop does not stop, so the
                // last match supplies the random value and MAC.
                isNeedAuth = false;
                for(int i = 0 ; i < authDevList.size(); i++)
                {
                    if(mDeviceName.equals(authDevList.get(i).deviceName) && version.contains(authDevList.get(i).version))
                    {
                        isNeedAuth = true;
                        ydata = authDevList.get(i);
                    }
                }
            }
            else
            {
                isNeedAuth = false;
            }
        }

        if (isNeedAuth) {

            try {
                // The first argument is the byte length of the hex random value, e.g. four hex
                // digits give 2.
                ret = mObuInterface.authenticateCard(ydata.random.length() / 2, ydata.random, ydata.mac);
            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            }
            authCode = ret;
            if (ret != 0) {
                reportData("intAuthDev:" + ret, "apduAuth", "JinYiObuReader", 103000);
            }
        } else {
            authCode = 0;
        }

        return ret;
    }

    /**
     * True only when the name starts with "JY", the serial ends with the name minus every "JY",
     * and the version id parses to at least 200; e.g. name "JY1234", serial ending "1234" and id
     * "201". A non-numeric id gives false.
     */
    private boolean isYmmSDDevice()
    {
        boolean ret = false;
        try{
            if(mDeviceName.startsWith("JY") && sn.endsWith(mDeviceName.replace("JY",""))) {
                try {
                    if(Integer.parseInt(mVerId) >= 200){
                        ret = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    private JinYiAuthDevice getYmmAuth(String sn) throws Exception
    {
        boolean isUseSave = false;
        JSONObject req = new JSONObject();
        req.put("devid", sn);
        String m = "";
        // A stored response is reused only if it is longer than 10 characters and its "sn" field
        // equals the current serial; any parse error forces a fresh request.
        try {
            m = StatsReporter.readValue(YMM_DEVKEY);

            if(m != null && m.length() > 10 && !TextUtils.isEmpty(sn)) {
                String localsn = new JSONObject(m).getString("sn");
                if(sn.equals(localsn))
                {
                    isUseSave = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isUseSave = false;
        }
        if(!isUseSave)
        {
            m = doSDKSafePost("http://devkey-service.example:8081/sdhwmcfe/ltkuser/getdevkey", req.toString());
        }
        JSONObject rObj = new JSONObject(m);
        String rcode = rObj.optString("code", "err999");
        JinYiAuthDevice auth = new JinYiAuthDevice();
        // Only code "000000" with a non-empty devkey yields a MAC: a fresh random value from
        // Jni.getRandom is MACed with the key and cut to its first 8 characters.
        if("000000".equals(rcode)){
            JSONObject data = rObj.optJSONObject("data");
            mYmmDevKey = data.optString("devkey");
            if (!TextUtils.isEmpty(mYmmDevKey)) {
                auth.random = Jni.getRandom(4, UUID.randomUUID().toString().replaceAll("-",""));
                mYmmRandom = auth.random;
                try {
                    auth.mac = MacUtils.pboc3DesMac(auth.random, mYmmDevKey).substring(0,8);
                    mYmmMac = auth.mac;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception("ymm getSn=PBOC_3DES_MAC fail " + e.getMessage()+ "(" + sn + mDeviceName + ")");
                }
            }
        }
        // Without a MAC the raw response is put in the exception message, so the caller sees what
        // the service returned.
        if(TextUtils.isEmpty(auth.mac))
        {
            throw new Exception("ymm getSn mac=" + m + "(" + sn + mDeviceName + ")");

        }
        // Only freshly fetched responses are saved, with the serial added so the next call can
        // check it matches.
        if(!isUseSave) {
            try {
                StatsReporter.saveValue(YMM_DEVKEY,rObj.put("sn",sn).toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return auth;
    }

    private String doPost(String url) throws Exception
    {
        HttpClient client = new DefaultHttpClient();
        // Both timeouts use TIMEOUT, so a stalled connect or read fails after 20 seconds.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
        HttpPost post = new HttpPost(url);
        BufferedReader rd = null;
        InputStream stm = null;
        try {
            HttpResponse response = client.execute(post);
            int httpCode = response.getStatusLine().getStatusCode();
            if (httpCode == HttpStatus.SC_OK) {
                stm = response.getEntity().getContent();
            } else {
                post.abort();
                post = null;
                Log.e("JinYiYmm", "httpCode:" + httpCode);
                // This exception is caught by the catch block below and rewrapped, so callers see
                // it inside the "http exception" message.
                throw new Exception("ymm getSn=http fail code=" + httpCode + "("+ sn + mDeviceName+ ")");
            }

            rd = new BufferedReader(new InputStreamReader(stm));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined without separators, which is enough for a single JSON or cipher
            // text body.
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            String r = sb.toString();
            Log.e("JinYiYmm", "httpContent:" + r);
            return r;
        } catch (Exception e) {
            if(post != null){
                post.abort();
            }
            throw new Exception("ymm getSn http exception=(" + e.getMessage() + ")" + "("+ sn + mDeviceName + ")");
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stm != null) {
                try {
                    stm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            client.getConnectionManager().shutdown();
        }
    }

    private String doSDKSafePost(String url, String in) throws Exception
    {
        String req;
        try {
            // The request body is encrypted and sent as the "msg" query parameter of a body-less
            // POST; the response body is decrypted before use.
            req = MsgCipher.encrypt(in);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("ymm getSn encrypt=" + e.getMessage() + "("+ sn + mDeviceName + ")");
        }
        String httpcontent = doPost(url + "?msg=" + req);
        String out;
        try {
            out = MsgCipher.decrypt(httpcontent);
            Log.e("JinYiYmm", "httpDecrypt done");
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("ymm getSn decrypt=" +  e.getMessage() + "("+ sn + mDeviceName + ")");
        }
        return out;
    }

}
