/*
 * Public fields for a device's name, address, battery state and card information text.
 */
package com.lanritor.bean;

/**
 * 设备状态信息
 */
public class DeviceStatus {
	public String deviceName;
	public String deviceAddress;
	public String batteryStatus;
	public String cardInfo;
}
