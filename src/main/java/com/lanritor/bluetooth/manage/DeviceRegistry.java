/*
 * Keeps one entry per Bluetooth address, and a repeat sighting only updates the signal strength.
 * All methods share one lock.
 */
package com.lanritor.bluetooth.manage;

import android.bluetooth.BluetoothDevice;

import com.lanritor.bean.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices one scan has seen, each once, with its latest signal strength.
 */
public class DeviceRegistry {
	private final List<BleDevice> devices = new ArrayList<BleDevice>();

	public synchronized void addOrUpdate(BluetoothDevice device, int rssi) {
		for (BleDevice d : devices) {
			// Matches on address with a linear scan; the name from the first sighting is kept.
			if (d.getAddress().equals(device.getAddress())) {
				d.setRssi(rssi);
				return;
			}
		}
		devices.add(new BleDevice(device.getName(), device.getAddress(), rssi));
	}

	public synchronized void clear() {
		devices.clear();
	}

	public synchronized List<BleDevice> getDevices() {
		// Returns a copy, so callers can iterate it while a scan keeps adding devices.
		return new ArrayList<BleDevice>(devices);
	}
}
