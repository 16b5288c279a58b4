package com.solnorix.mapapi;

/**
 * 坐标系类型
 */
public class CoordType {

    /**
     * 未知坐标系
     */
    public static final byte UNKNOWN = -1;

    /**
     * 百度经纬度坐标系/百度墨卡托坐标系
     */
    public static final byte BD09LL = 0;

    /**
     * 国测局经纬度坐标系
     */
    public static final byte GCJ02 = 1;
}
