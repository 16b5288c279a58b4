/*
 * Parses a card information record from fixed byte offsets into typed fields and hands them back
 * in the forms callers use. The constructor fills every field; getters pad the ID, convert the
 * type back to bytes, render the tag as hex and shorten the plate. How the category bytes split
 * into category and subCategory depends on the card type and the data format.
 */
package com.solnorix.etc.shanxi;

import com.tidewater.util.BytesBuffer;
import com.tidewater.util.SimpleUtils;

/**
 * 卡信息
 */

public class CardInfo {
    /**
     * 域 1：IC卡序列号
     * <li>数据类型：HEX</li>
     * <li>长    度：8</li>
     */
    public byte[] cardId = "".getBytes("GBK");
    /**
     * 域 2：卡片版本
     * <li>数据类型：BIN</li>
     * <li>长    度：1</li>
     */
    public byte version = (byte) 0x16;
    /**
     * 域 3：数据格式
     * <li>数据类型：BIN</li>
     * <li>长    度：1</li>
     */
    public byte dataFormat = 0x01;
    /**
     * 域 4：卡类型
     * <li>数据类型：HEX</li>
     * <li>长    度：2</li>
     */
    public String cardType = "6101";
    /**
     * 域 5：卡内标签
     * <li>数据类型：HEX</li>
     * <li>长    度：8</li>
     */
    public byte[] tag = new byte[8];
    /**
     * 域 6：省份代码
     * <li>数据类型：HEX</li>
     * <li>长    度：4</li>
     */
    public String provinceCode = "0000";
    /**
     * 域 7：区县代码
     * <li>数据类型：HEX</li>
     * <li>长    度：4</li>
     */
    public String districtCode = "0000";
    /**
     * 域 8：车牌号
     * <li>数据类型：GBK</li>
     * <li>长    度：12</li>
     * 存放车牌号码，字符集为GBK
     */
    public String plateNumber = "            ";
    /**
     * 域 9：卡片状态
     * <li>数据类型：HEX</li>
     * <li>长    度：1</li>
     */
    public byte status = 0x00;

    /**
     * Overwritten by the constructor; subCategory keeps its default of "01" unless a
     * split-category branch sets it.
     */
    public String category = "00";

    public String subCategory = "01";


    /**
     * Layout: ID 0-7, version 8, format 9, type 10-11, tag 12-19, province 20-23, district 24-27,
     * plate 28-39, status 40, category 41-42, which is 43 bytes.
     */
    public CardInfo(byte[] cardInfo) throws Exception {
        BytesBuffer bb = new BytesBuffer(cardInfo);
        cardId = bb.getValueN(0, 8);
        version = bb.getByteAt(8);
        dataFormat = bb.getByteAt(9);
        cardType = SimpleUtils.bytes2hex(bb.getValueN(10, 2));
        // Type 2001 is stored as 3201, so the category checks below and getCardType see 3201.
        if ("2001".equals(cardType)){
            cardType = "3201";
        }
        tag = bb.getValueN(12, 8);
        provinceCode = SimpleUtils.bytes2hex(bb.getValueN(20, 4));
        districtCode = SimpleUtils.bytes2hex(bb.getValueN(24, 4));
        plateNumber = new String(bb.getValueN(28, 12), "GBK");
        status = bb.getByteAt(40);
        // Default two-byte category; the branches below may replace it with the first byte alone.
        category = SimpleUtils.bytes2hex(bb.getValueN(41, 2));
        // 3701/3702 卡及数据格式 0x40 时，分类拆成两个单字节；其余按两字节读取
        if ("3701".equals(cardType) || "3702".equals(cardType)) {
            category = SimpleUtils.bytes2hex(bb.getValueN(41, 1));
            subCategory = SimpleUtils.bytes2hex(bb.getValueN(42, 1));
        } else {
            // Format 0x10 and every format other than 0x40 read the same two bytes and leave
            // subCategory at its default.
            if (dataFormat == 0x10) {
                category = SimpleUtils.bytes2hex(bb.getValueN(41, 2));
            } else if (dataFormat == 0x40) {
                category = SimpleUtils.bytes2hex(bb.getValueN(41, 1));
                subCategory = SimpleUtils.bytes2hex(bb.getValueN(42, 1));
            } else {
                category = SimpleUtils.bytes2hex(bb.getValueN(41, 2));
            }
        }
    }

    /**
     * Pads with zero bytes up to length, then takes the first length bytes, so shorter input is
     * zero-filled and longer input is cut; e.g. a 5-byte ID gets three 0x00 bytes.
     */
    private byte[] toLengthBytes(byte[] data, int length) {
        BytesBuffer bb = new BytesBuffer(data);
        while (bb.length() < length) {
            bb.append((byte) 0x00);
        }
        return bb.getValueN(0, length);
    }

    public byte[] getCardId() {
        return toLengthBytes(cardId, 8);
    }

    public byte getVersion() {
        return version;
    }

    public byte getDataFormat() {
        return dataFormat;
    }

    public byte[] getCardType() {
        // Converts the hex text back to bytes, e.g. "3201" becomes 0x32 0x01.
        return SimpleUtils.hex2bytes(cardType);
    }

    public String getTag() {
        return SimpleUtils.bytes2hex(tag);
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    /**
     * When the trimmed plate has at least 7 characters, the field is replaced by its first 7, so
     * later reads see the shortened value; shorter plates are returned untrimmed, padding
     * included.
     */
    public String getPlateNumber() {
        if (null != plateNumber) {
            String trimmed = plateNumber.trim();
            if (trimmed.length() >= 7) {
                plateNumber = trimmed.substring(0, 7);
            }
        }
        return plateNumber;
    }

    public byte getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }
}
