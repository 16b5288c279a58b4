/*
 * Each parse overwrites both fields and returns this for chaining.
 */
package com.dalviza.blecardsdk.libaries.card_service.bean;

/**
 * 设备信息：序列号与合同号（均为 hex）
 */
public class DeviceInfo2 {
    private String sn;
    private String contractId;

    /**
     * 通道格式：长度(1字节) 序列号 长度(1字节) 合同号
     */
    public DeviceInfo2 parseChannelData(String data) {
        // Lengths count bytes, doubled for hex; e.g. 04 11223344 02 AABB gives sn 11223344, then
        // pos 10 and contractId AABB.
        int snLen = Integer.parseInt(data.substring(0, 2), 16) * 2;
        sn = data.substring(2, 2 + snLen);
        int pos = 2 + snLen;
        int idLen = Integer.parseInt(data.substring(pos, pos + 2), 16) * 2;
        contractId = data.substring(pos + 2, pos + 2 + idLen);
        return this;
    }

    /**
     * 复位格式：序列号、合同号各 8 字节
     */
    public DeviceInfo2 parseResetData(String data) {
        // Reset data uses a fixed 16 hex digits for each field; shorter input throws.
        sn = data.substring(0, 16);
        contractId = data.substring(16, 32);
        return this;
    }

    public String getSn() {
        return sn;
    }

    public String getContractId() {
        return contractId;
    }
}
