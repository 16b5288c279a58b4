package com.beltetia.wllocation.constant;

/**
 * 定位SDK常量
 */
public class Constant {
    //地图web查询key
    public static final String WEB_KEY = "YOUR_WEB_KEY";
}
