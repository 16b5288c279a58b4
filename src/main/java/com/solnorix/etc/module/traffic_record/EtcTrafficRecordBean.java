package com.solnorix.etc.module.traffic_record;

import java.io.Serializable;

/**
 * One pass of a company vehicle in the consumption records of /mobile/query-consume-record-user.
 * id and tableName are the paging cursor of the next page.
 */
public class EtcTrafficRecordBean implements Serializable {
    private long id;
    private String tableName;
    private String plateNumber;
    private long consumeTime;
    private String inbound;
    private String outbound;
    private String consumeAmount;
    public int gpsStatus;

    public long getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public long getConsumeTime() {
        return consumeTime;
    }

    public String getInbound() {
        return inbound;
    }

    public String getOutbound() {
        return outbound;
    }

    public String getConsumeAmount() {
        return consumeAmount;
    }
}
