/*
 * Collects devices seen in a BLE scan and filters them by name prefix. updateDeviceRssi adds each
 * new named device to scannedDevices or refreshes the RSSI of one already known by address.
 * loadDeviceList copies the devices whose names pass nameMatchesFilter into a caller's list,
 * strongest signal first. isAllowedDevice applies the same name test to one device.
 */
package com.lannovio.bluetooth.manage;

import android.bluetooth.BluetoothDevice;

import etc.obu.data.ScannedDevice;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceFilter {
	/**
	 * Ten prefixes, indexed by the bits of prefixMask.
	 */
	String[] allowedNamePrefixes = null;
	int prefixMask = 0;
	
	List<ScannedDevice> scannedDevices = new ArrayList<>();
	
	public BleDeviceFilter() {
		allowedNamePrefixes = new String[10];
		allowedNamePrefixes[0] = "LANNOVIO";
		allowedNamePrefixes[1] = "JY";
		allowedNamePrefixes[2] = "GV_Q1";
		allowedNamePrefixes[3] = "GANX-100/01";
		allowedNamePrefixes[4] = "GV__BT_WX";
		allowedNamePrefixes[5] = "SD_BT_WX";
		allowedNamePrefixes[6] = "GV_BT_BOX";
		allowedNamePrefixes[7] = "GV_BT_WX";
		allowedNamePrefixes[8] = "JY000001";
		allowedNamePrefixes[9] = "GV_HCB_Q1";
		// 0xff enables indexes 0–7; indexes 8 and 9 are handled separately in nameMatchesFilter.
		prefixMask = 0xff;
	}
	
	// Each bit of prefixMask enables the prefix at that index; a mask of 0 accepts any name
	private boolean nameMatchesFilter(final String actualName) {
		if (actualName == null || actualName == "") {
			return false;
		}
		
		if (prefixMask == 0) {
			return true;
		}
		
		for (int i = 0; i < allowedNamePrefixes.length; ++i) {
			// For i of 8 or more, & 0xFF leaves 0, so the test below never skips and those
			// prefixes are checked under any mask.
			int bit = ((1 << i) & 0xFF);
			if ((prefixMask & bit) != bit) {
				continue;
			}
			
			if (actualName.length() < allowedNamePrefixes[i].length()) {
				continue;
			}
			
			String prefix = actualName.substring(0, allowedNamePrefixes[i].length());
			if (allowedNamePrefixes[i].equals(prefix)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void clearDevices() {
		scannedDevices.clear();
	}

	private int deviceCount() {
		return scannedDevices.size();
	}

	private ScannedDevice getDeviceAt(int idx) {
		if (idx >= scannedDevices.size()) {
			return null;
		} else {
			return scannedDevices.get(idx);
		}
	}
	
	public boolean isAllowedDevice(final BluetoothDevice device) {
		if (device == null) {
			return false;
		} else {
			return nameMatchesFilter(device.getName());
		}
	}
	
	/**
	 * Appends to deviceList without clearing it, and returns true only if at least one matching
	 * device was appended.
	 */
	public boolean loadDeviceList(List<? super ScannedDevice> deviceList) {
		boolean hasMatch = false;

		if (deviceList == null) {
			return false;
		}
		
		int count = deviceCount();
		if (count == 0) {
			return false;
		} else if (count == 1) {
			ScannedDevice device = getDeviceAt(0);
			if (nameMatchesFilter(device.getName())) {
				
				ScannedDevice newDevice = new ScannedDevice();
				newDevice.setName(device.getName());
				newDevice.setAddress(device.getAddress());
				newDevice.setRssi(device.getRssi());
				deviceList.add(newDevice);
				BleUtil.writeLog("getJYJLDeviceList0: num = " + deviceList.size());
				hasMatch = true;
			}

			return hasMatch;
		} else {
			// One signed RSSI per device, with 0x80 (-128, the lowest byte value) marking excluded
			// or already-taken entries.
			byte[] rssiArray = new byte[count];
			
			int i = 0;
			for (ScannedDevice dev : scannedDevices) {
				if (dev.getName() == null) {
					rssiArray[i] = (byte) 0x80;
				} else if (nameMatchesFilter(dev.getName())) {
					hasMatch = true;
					rssiArray[i] = (byte) dev.getRssi();
				} else {
					rssiArray[i] = (byte) 0x80;
				}
				
				++i;
			}
			
			if (!hasMatch) {
				return false;
			}
			
			// Add matching devices ordered by signal strength, strongest first
			for (i = 0; i < count; ++i) {
				byte maxVal = rssiArray[i];
				int maxIndex = i;
				
				for (int j = 0; j < count; ++j) {
					if (rssiArray[j] > maxVal) {
						maxVal = rssiArray[j];
						maxIndex = j;
					}
				}
				
				// Marks the pick as taken; once the best remaining value is the 0x80 marker, every
				// matching device has been added.
				rssiArray[maxIndex] = (byte) 0x80;
				if (maxVal == (byte) 0x80) {
					break;
				}

				ScannedDevice device = getDeviceAt(maxIndex);

				ScannedDevice newDevice = new ScannedDevice();
				newDevice.setName(device.getName());
				newDevice.setAddress(device.getAddress());
				newDevice.setRssi(device.getRssi());
				deviceList.add(newDevice);
			}
			
			BleUtil.writeLog("getJYJLDeviceList1: num = " + deviceList.size());
			return true;
		}
	}

	/**
	 * Matches by address; an unknown device with a null name is not recorded.
	 */
	public void updateDeviceRssi(final BluetoothDevice device, int rssi) {
		boolean found = false;
		for (ScannedDevice dev : scannedDevices) {
			if (dev.getAddress().equals(device.getAddress())) {
				dev.setRssi(rssi);
				found = true;
				break;
			}
		}
		
		if (!found) {
			ScannedDevice newDevice = new ScannedDevice();
			if (device.getName() != null) {
				newDevice.setName(device.getName());
				newDevice.setAddress(device.getAddress());
				newDevice.setRssi(rssi);
				scannedDevices.add(newDevice);
			}
		}
	}
}
