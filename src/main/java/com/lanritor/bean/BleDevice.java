/*
 * Holds one scanned device's name, address and signal strength. Only the strength can change,
 * which lets a registry refresh it.
 */
package com.lanritor.bean;

/**
 * 扫描到的蓝牙设备
 */
public class BleDevice {
	private String name;
	private String address;
	private int rssi;

	public BleDevice(String name, String address, int rssi) {
		this.name = name;
		this.address = address;
		this.rssi = rssi;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
