package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/get-terminal-number: the terminal and network node numbers the card clients
 * load under, the device serial and its contract.
 */
public class DeviceInfo {
    private String tNo;
    private String nNo;
    private String sn;
    private String contractId;

    public String gettNo() {
        return tNo;
    }

    public String getnNo() {
        return nNo;
    }

    public String getSn() {
        return sn;
    }

    public String getContractId() {
        return contractId;
    }
}
