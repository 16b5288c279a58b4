/*
 * Serializable holder for a page of traffic records: a count, two money strings and the list of
 * record entries.
 */
package com.solnorix.etc.module.traffic_record;

import java.io.Serializable;
import java.util.List;

public class EtcTraffcRecordInfo implements Serializable {
    public int count;

    public String money;

    public String moneyStr;

    public List<EtcTrafficRecordBean> list;
}
