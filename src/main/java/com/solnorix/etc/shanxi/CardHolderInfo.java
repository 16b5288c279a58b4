package com.solnorix.etc.shanxi;

import com.tidewater.util.BytesBuffer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 持卡人信息
 */

public class CardHolderInfo {
    /**
     * 版本号-主版本号
     * <li>数据类型：BIN</li>
     * <li>长    度：1</li>
     */
    public byte majorVersion = 0x00;
    /**
     * 版本号-副版本号
     * <li>数据类型：BIN</li>
     * <li>长    度：1</li>
     */
    public byte minorVersion = 0x00;
    /**
     * 姓名
     * <li>数据类型：GBK</li>
     * <li>长    度：20</li>
     */
    public String holderName = "";
    /**
     * 证件号码
     * <li>长    度：32</li>
     */
    public String idNumber = "";
    /**
     * 证件类型
     * <li>数据类型：BIN</li>
     * <li>长    度：1</li>
     */
    public int idType = 0x01;

    public CardHolderInfo(){}

    /**
     * The layout is versions 0 and 1, name 2-21 (GBK), ID number 22-53 and ID type 54, which is 55
     * bytes.
     */
    public CardHolderInfo(byte[] cardHolderInfo){
        BytesBuffer bb = new BytesBuffer(cardHolderInfo);
        majorVersion = bb.getByteAt(0);
        minorVersion = bb.getByteAt(1);
        try {
            // If GBK is unsupported, holderName stays "".
            holderName = new String(bb.getValueN(2, 20), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // These bytes are decoded as GBK, like the name.
        idNumber = new String(bb.getValueN(22, 32), Charset.forName("GBK"));
        // The byte is sign-extended, so values 0x80-0xFF become negative ID types.
        idType = bb.getByteAt(54);
    }

    public String getHolderName(){
        return holderName;
    }

    public String getIdNumber(){
        return idNumber;
    }

    public int getIdType(){
        return idType;
    }
}
