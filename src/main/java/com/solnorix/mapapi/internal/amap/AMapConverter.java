package com.solnorix.mapapi.internal.amap;

/**
 * 高德地图模型转换
 */
public class AMapConverter {
}
