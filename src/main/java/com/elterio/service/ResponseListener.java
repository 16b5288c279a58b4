package com.elterio.service;

/**
 * 监听蓝牙设备响应动作的接口
 * @note 本类接口主要是接收对APDU指令的响应数据
 */
public interface ResponseListener {

    /**
     * 表示通道的响应数据准备好了
     * @param channel ICC_CHANNEL/SE_CHANNEL/ESAM_CHANNEL
     * @param response 响应数据
     */
    public void onResponse(String channel, String response);
    /**
     * 断开连接的消息
     */
    public void onDisconnected();
    /**
     * 设备服务已发现，可以开始通信
     */
    public void onServicesReady();
    /**
     * 重新建立连接
     */
    public void onReconnect();
}
