/*
 * Adapts an ObuManager-driven OBU device to the CardReaderDevice interface, so callers can send
 * hex APDUs and read card files through one object. The constructor pulls the device serial from
 * the manager's status text. apdu() reports each command, sends it through cardCommand, then
 * checks the response status and strips its trailing status word. Records, the 0016 file and the
 * credit-load MAC come from the manager's higher-level calls and are packed into byte layouts.
 * getMac() stores a value in mTac that getTac() returns later, so getMac must run first.
 */
package com.solnorix.etcobureader.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalviza.blecardsdk.libaries.card_service.bean.CardData;
import com.dalviza.blecardsdk.libaries.card_service.bean.RecordItem;
import com.tdw.gz.hcb.CardReaderDevice;
import com.tdw.utils.ApduException;
import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etcobureader.utils.EtcObuConfiguration;
import com.solnorix.etc.exception.ObuAckException;

import etc.obu.service.ObuManager;
import etc.obu.service.ServiceStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class JuLiObuReader extends ObuReader implements CardReaderDevice {

    private static final String QILU_CODE = "03";
    /**
     * Set through setIdCode; when it equals QILU_CODE, apdu() checks 00B09500 responses with
     * isQiluCard.
     */
    private String mIdCode;
    /**
     * Read once when the object is built, so later configuration changes have no effect on this
     * instance; only the exact value "false" turns the Qilu check off.
     */
    private String mQiluLimitJuLi = EtcObuConfiguration.getObuConfigInstance().getParamValue(
            "etc_qilu_limit_juli");

    JuLiObuReader(Context context, ObuManager obuManager) {
        super(context);
        mIdCode = "";
        mObuManager = obuManager;
        // A service code of 0 is the only case that sets sn; any other code, a null info string or
        // a missing a_deviceSN key leaves sn at whatever the parent holds.
        ServiceStatus status = mObuManager.getSerialNumber();
        Log.e("juliTag", "getSerialNumber==" + status.getServiceCode() + status.getServiceInfo());
        if (status.getServiceCode() == 0) {
            String serviceInfo = status.getServiceInfo();
            if (serviceInfo != null) {
                try {
                    // service info is a "key=value&key=value" list; pick the device serial number
                    String[] items = serviceInfo.split("&");
                    for (int i = 0; i < items.length; i++) {
                        String[] pair = items[i].split("=");
                        // The first a_deviceSN pair wins; for "a_x=1&a_deviceSN=ABC" the loop
                        // stops at the second item with sn "ABC".
                        if (pair.length > 1 && "a_deviceSN".equals(pair[0])) {
                            sn = pair[1];
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OpenDevice(Map<String,Object> pramaters) throws Exception {
    }

    @Override
    public void CloseDevice() throws Exception {
    }

    public void setIdCode(String idCode) {
        mIdCode = idCode;
    }

    @Override
    public byte[] OpenCard() throws Exception {
        byte[] bytes = new byte[0];
        mObuManager.cardReset();
        return bytes;
    }

    @Override
    public void CloseCard() throws Exception {
        if (mObuManager != null) {
            mObuManager.disconnectDevice();
        }
    }

    @Override
    public byte[] apdu(byte[] apdu) throws Exception {
        // Hex-encodes the bytes and runs the string overload, so both entry points share the same
        // checks.
        return apdu(SimpleUtils.bytes2hex(apdu));
    }

    @Override
    public byte[] apdu(String cmd) throws Exception {

        if (cmd == null || cmd.length() <= 0)
            return null;

        // Commands starting 0020 or one of the listed digit patterns are masked as "******" in the
        // send report and must get a response containing 9000 (checkEnd).
        int eventType = 100000;
        boolean checkEnd = false;
        if (cmd.startsWith("0020") || cmd.startsWith("888888")
                || cmd.startsWith("123456")
                || cmd.startsWith("313233343536")) {
            eventType = 100020;
            checkEnd = true;
        }else if (cmd.startsWith("8424")) {
            eventType = 108424;
        }

        String reportedData = eventType == 100020 ? "******" : cmd;
        reportData(reportedData, "apduSend", "JuLiObuReader",
                eventType);

        String rsp = mObuManager.cardCommand(cmd);

        try {
            // READ_0018_ONE_DATA is an instance field, so it is already set here even though it is
            // declared further down.
            if (READ_0018_ONE_DATA.equals(cmd)) {
                reportData(rsp, "apduRecv", "JuLiObuReader", 100117);
                if (rsp != null && rsp.startsWith("0101")) {
                    trackEvent("etc_data", "label_obu_blue_sdk", "key_0018_index_error_0101", rsp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean flag = false;
        if (cmd.startsWith("805200")) {
            flag = true;
            String status8052;
            try{
                if (rsp != null && rsp.length() >= 4){
                    // Keeps only the last four hex characters, the status word; for "AB9000" the
                    // tracked value is "9000", while a shorter response is tracked as it is.
                    status8052 = rsp.substring(rsp.length() - 4,rsp.length());
                } else {
                    status8052 = rsp;
                }
            }catch(Exception e){
                e.printStackTrace();
                status8052 = rsp;
            }
            trackEvent("etc_data", "label_obu_blue_sdk", "key_8052_san_qin", TextUtils.isEmpty(rsp) ? "null" : status8052);
        }

        reportData(rsp, "apduRecv", "JuLiObuReader", rsp != null && rsp.endsWith("6983") ? 106983 : 109000);

        // Checks run in a fixed order: empty response, a bare 4-character status other than 9000,
        // the optional 8052 check, checkEnd, the failure-text prefix, and finally the 9000 ending.
        if (TextUtils.isEmpty(rsp)) {
            throw new ApduException(rsp);
        } else if (rsp.length() == 4 && !rsp.equals("9000")) {
            throw new ApduException(rsp);
        }

        if (flag) {
            if ("true".equals(EtcObuConfiguration.getObuConfigInstance()
                    .getParamValue("etc_juli_check_8052")) &&
                    !rsp.contains("9000")) {
                throw new Exception(rsp);
            }
        }

        if (checkEnd && !rsp.contains("9000")) {
            throw new ApduException(rsp+"");
        }

        if(rsp.startsWith("卡片指令失败")){
            throw new ObuAckException(rsp+"");
        }

        // With etc_juli_check_9000_end set to "false", a response that does not end in 9000 is
        // still accepted and has its last two bytes removed all the same.
        if("false".equals(EtcObuConfiguration.getObuConfigInstance()
                .getParamValue("etc_juli_check_9000_end")) ||
                rsp.endsWith("9000")){
            byte[] byteRets = SimpleUtils.hex2bytes(rsp);
            if (byteRets.length > 1) {
                BytesBuffer bbIn = new BytesBuffer();
                // Drops the trailing two-byte status word; "1234569000" gives bytes 12 34 56.
                bbIn.append(byteRets, 0, byteRets.length - 2);

                // Only responses to commands starting 00B09500 get the Qilu check, and only when
                // the id code is "03" and the limit config is not "false".
                if (cmd.startsWith("00B09500") && QILU_CODE.equals(mIdCode) &&
                        !"false".equals(mQiluLimitJuLi)) {
                    if (!isQiluCard(bbIn.getValue())) {
                        throw new Exception("齐鲁蓝牙设备只能用于鲁通卡:"+mIdCode);
                    }
                }

                return bbIn.getValue();
            } else {
                // A one-byte response has no status word to remove, so it is returned whole.
                return  SimpleUtils.hex2bytes(rsp);
            }
        }else {
            throw new Exception(rsp + "");
        }

    }

    @Override
    public void resetCard() throws Exception {
        mObuManager.cardReset();
    }

    @Override
    public String getSnNumber()  {
        return sn;
    }

    @Override
    public String getBattery() {
        return "";
    }
    private final String READ_0018_ONE_DATA = "00B201C417";
    @Override
    public byte[] read0018(int num, String pin) throws Exception {

        // The PIN is written into the report text here, unlike apdu(), which masks PIN-style
        // commands.
        reportData("fastReadCard0018:"+pin, "apduSend", "JuLiObuReader", 100020);

        List<RecordItem> recodItemList = new ArrayList<RecordItem>();
        long start = System.currentTimeMillis();
        ServiceStatus ps = mObuManager.readCardTransactionRecord(pin,num,recodItemList);
        Log.e("juliTag", "0018文件耗时=="+ (System.currentTimeMillis() - start));
        BytesBuffer bytesBuffer = new BytesBuffer();
        // A nonzero service code fails the whole read; a record whose conversion throws is logged
        // and left out, so the result can hold fewer records than the list.
        if(ps.getServiceCode() == 0) {
            for (int i = 0; i < recodItemList.size(); i++) {
                try {
                    bytesBuffer.append(toBytes(recodItemList.get(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            throw new ApduException("JuLiObuReader read 0018 fail");
        }


        return bytesBuffer.getValue();
    }



    private byte[] toBytes(RecordItem recodItem) {
        BytesBuffer bf = new BytesBuffer();
        bf.append(getLenString(recodItem.getTradeNo(), 4));
        bf.append(getLenString(recodItem.getOverdraftLimit(), 6));
        // The amount is parsed as a decimal string, so a non-numeric value throws and that record
        // is skipped by read0018.
        bf.append(SimpleUtils.htonl(Integer.valueOf(recodItem.getAmount())));
        bf.append(getLenString(recodItem.getTradeType(), 2));
        bf.append(getLenString(recodItem.getTerminalNo(), 12));
        bf.append(getLenString(recodItem.getTradeDate(), 8));
        bf.append(getLenString(recodItem.getTradeTime(), 6));
        return bf.getValue();
    }

    @Override
    public byte[] read0016(String pin) throws Exception {

        reportData("read0016:"+pin, "apduSend", "JuLiObuReader", 100000);

        CardData cardData = new CardData();
        ServiceStatus ps = mObuManager.readCardOwnerRecord(pin, cardData);
        BytesBuffer bytesBuffer = new BytesBuffer();
        if(ps.getServiceCode() == 0) {
            // Only a service code of 0 produces data; any other code raises ApduException, so a
            // null is never returned.
            bytesBuffer.append(to0016Bytes(cardData));
        } else {
            throw new ApduException("JuLiObuReader read read0016 fail");
        }

        return bytesBuffer.getValue();
    }

    private byte[] to0016Bytes(CardData cardData) {
        BytesBuffer bf = new BytesBuffer();
        bf.append(getLenString(cardData.getOwnerFlag(), 2));
        bf.append(getLenString(cardData.getStaffFlag(), 2));
        try {
            bf.append(cardData.getOwnerName().getBytes("gbk"));
            // Pads with zero bytes until the buffer holds 22 bytes; a longer name is not cut,
            // which shifts every later field.
            while (bf.length() < 22) {
                bf.append((byte) 0);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike the name, the ID number uses the platform default charset; zero padding then
        // brings the buffer to 54 bytes.
        bf.append(cardData.getOwnerIdNumber().getBytes());
        while (bf.length() < 54) {
            bf.append((byte) 0);
        }
        bf.append(getLenString(cardData.getOwnerIdType(), 2));
        return bf.getValue();
    }

    /**
     * Written by getMac and read by getTac; it stays empty or stale if getMac fails.
     */
    String mTac = "";
    @Override
    public String getMac(String loadmac1, String ckey, int money,String type,
                         String overload_date)  {

        // A null status yields ""; a parse failure (missing keys, non-numeric a_cbb) is caught and
        // also yields "", leaving mTac unchanged.
        ServiceStatus ps = mObuManager.loadCreditGetMac1(loadmac1,ckey,money,type,overload_date,"02","01");
        if(ps != null) {
            try {
                StringBuilder sb = new StringBuilder();
                Map<String,String> retMap = parseMac1ReturnMap(ps.getServiceInfo());

                // a_cbb is read as decimal and written as lowercase hex padded to 8 characters;
                // "500" becomes "000001f4".
                sb.append(addZeroForNum(Integer.toHexString(Integer.parseInt(retMap.get("a_cbb"))),8));
                sb.append(retMap.get("a_on") + "01" + "00" + retMap.get("a_rnd") );
                sb.append(retMap.get("a_m1"));
                mTac = sb.toString();

                return retMap.get("a_MAC");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    @Override
    public String getTac() {
        String tac = "";

        // Only a value of exactly 32 characters is returned; any other length gives "".
        if(mTac != null && mTac.length() == 32) {
            tac = mTac;
        }
        return tac;
    }

    @Override
    public boolean checkDevice() {
        return true;
    }
    @Override
    public int loadCreditWriteCard(String data) throws Exception {
        // Removes every occurrence of "805200000B", not only a leading one, before passing the
        // rest to the manager.
        data = data.replace("805200000B", "");
        ServiceStatus ps = mObuManager.loadCreditWriteCard(data);
        // A null status returns -1, a nonzero code throws with its message, so a normal return is
        // always 0.
        if (ps == null) {
            return -1;
        }
        if (ps.getServiceCode() != 0) {
            throw new Exception(ps.getMessage());
        }
        return ps.getServiceCode();
    }

    private Map<String,String> parseMac1ReturnMap(String mac1ReturnInfo) {
        Map<String,String> map = null;
        // Empty or null input returns null, and the caller's retMap.get then throws into getMac's
        // catch.
        if(!TextUtils.isEmpty(mac1ReturnInfo)) {
            map = new HashMap<String,String>();
            String[] returnInfo = mac1ReturnInfo.split("&");

            for(int i = 0; i < returnInfo.length; i++) {

                String[] data = returnInfo[i].split("=");
                // Each item must contain '='; an item without it throws out of this method, and
                // for "k=a=b" only "a" is kept.
                map.put(data[0],data[1]);
            }
        }

        return map;
    }
    /**
     * Left-pads with "0" up to strLength; a string already that long or longer is returned
     * unchanged.
     */
    public static String addZeroForNum(String str, int strLength) {
        int strLen = str.length();
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);// 左补0
                str = sb.toString();
                strLen = str.length();
            }
        }

        return str;
    }
}
