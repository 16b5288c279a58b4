package com.dalviza.blecardsdk.libaries.sdk_config;

/**
 * 连接设备时确定的设备类型与协议
 */
public class SDKConfig {
    /** 1..4：按设备名前缀 sd、juli、bd、jl 的顺序；0 为未连接 */
    public static int deviceType;
    /** "PROTOCAL_24" 或 "PROTOCAL_WX" */
    public static String protocol;
    /** 微信设备内层的协议 */
    public static WxWrapperProtocol wxWrapperProtocol = WxWrapperProtocol.TWO4;

    public enum WxWrapperProtocol {
        TWO4, DOUBLE3
    }
}
