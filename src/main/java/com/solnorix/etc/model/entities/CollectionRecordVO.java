package com.solnorix.etc.model.entities;

/**
 * A page of /enterprise/mobile/receipt/list.
 */
public class CollectionRecordVO implements java.io.Serializable {
    public java.util.List<CollectionRecord> datas;
}
