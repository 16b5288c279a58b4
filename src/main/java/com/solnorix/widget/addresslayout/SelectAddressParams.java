package com.solnorix.widget.addresslayout;

import com.solnorix.region.model.Region;

import java.io.Serializable;

/**
 * What the address screen was opened with and what it picked: a single region with its province,
 * city and county ids, or the ids and names of several regions.
 */
public class SelectAddressParams implements Serializable {
    public String cityIdsStr;
    public String toCityString;
    public String fromCityString;
    public Region region;
    public long pid;
    public long cid;
    public long tcntid;
}
