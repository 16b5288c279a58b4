/*
 * Facade over one BluetoothController that turns its results into ServiceStatus objects carrying a
 * numeric code and a Chinese message. open must run first, and until then every method reports
 * failure or returns null. Exceptions inside the wrappers are printed, and the status built so far
 * is returned.
 */
package com.lanritor.service;

import android.content.Context;

import com.lanritor.bean.CardOwner;
import com.lanritor.bean.CardTransactionRecord;
import com.lanritor.bean.ConnectStatus;
import com.lanritor.bean.DeviceStatus;
import com.lanritor.bean.FunctionStatus;
import com.lanritor.bean.ServiceStatus;
import com.lanritor.bean.StatusReporter;
import com.lanritor.bluetooth.manage.BleCardCommands;
import com.lanritor.bluetooth.manage.HexUtils;

import java.util.List;

public class ReaderService {

	private Context context = null;
	private BluetoothController controller;

	public ReaderService(Context mcontext) {
		context = mcontext;
	}

	/**
	 * Each call replaces the controller with a new, unbound one and binds again; success or
	 * failure is only logged.
	 */
	public void open() {
		try {
			controller = new BluetoothController();
			boolean isOpen = controller.openService(context);
			if (isOpen) {
				AppLogger.logInfo("打开服务成功");
			} else {
				AppLogger.logInfo("打开服务失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the static reporter that BleCardCommands and the controller update, including the
	 * code set when GATT is not ready.
	 */
	public StatusReporter getReaderInfo() {
		return BleCardCommands.statusReporter;
	}

	/**
	 * Codes: 0 on success, -3 when no device was found or the connect did not start, -4 when
	 * Bluetooth or the service is not ready, and -1 for timeouts, other failures or no controller.
	 */
	public ServiceStatus connectDevice() {
		FunctionStatus result = FunctionStatus.FAIL;
		ServiceStatus status = new ServiceStatus();
		try {
			if (controller != null) {
				result = controller.connectDevice();

				AppLogger.logInfo("connectDevice mStatus:" + result);
				if (result == FunctionStatus.SUCCESS) {
					status.setCode(0);
					status.setMessage("连接成功");
				} else {
					if (result == FunctionStatus.NO_FIND_DEVICE) {
						status.setCode(-3);
					} else if (result == FunctionStatus.BLE_INVALID) {
						status.setCode(-4);
					} else {
						status.setCode(-1);
					}
					status.setMessage("连接失败");
				}
			} else {
				status.setCode(-1);
				status.setMessage("连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public ServiceStatus disconnectDevice() {
		ServiceStatus status = new ServiceStatus();
		try {
			if (controller != null) {
				controller.disconnect();
			}
			status.setCode(0);
			status.setMessage("设备连接已断开");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Assumes a controller exists, which holds because it is only called inside the non-null
	 * branches.
	 */
	private boolean isDisconnected() {
		return (controller.getConnectStatus() == ConnectStatus.DIS_CONNECTED);
	}

	public DeviceStatus getDeviceStatus() {
		if (controller == null)
			return null;
		else
			return controller.getDeviceStatus();
	}

	/**
	 * A false result keeps code -1 and is labelled as a disconnect when the latest broadcast state
	 * is DIS_CONNECTED, otherwise as a read failure.
	 */
	public ServiceStatus readTransactionRecords(String pinCode, int readNum,
			List<CardTransactionRecord> RecordList) {
		ServiceStatus status = new ServiceStatus();
		try {
			if (controller != null) {
				boolean result = controller.readTransactionRecords(pinCode,
						readNum, RecordList);
				if (result) {
					status.setCode(0);
					status.setMessage("读取终端交易记录文件成功");
				} else {
					status.setCode(-1);
					if (isDisconnected()) {
						status.setMessage("断开连接");
					} else {
						status.setMessage("读取终端交易记录文件失败");
					}
				}
			} else {
				status.setCode(-1);
				status.setMessage("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public ServiceStatus readCardOwner(String pinCode, CardOwner cardOwner) {
		ServiceStatus status = new ServiceStatus();
		try {
			if (controller != null) {
				boolean result = controller.readCardOwner(pinCode, cardOwner);
				if (result) {
					status.setCode(0);
					status.setMessage("读取卡片基本信息成功");
				} else {
					status.setCode(-1);
					if (isDisconnected()) {
						status.setMessage("断开连接");
					} else {
						status.setMessage("读取卡片基本信息失败");
					}
				}
			} else {
				status.setCode(-1);
				status.setMessage("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Returns null when there is no controller, when the call fails, or when 9000 never appears.
	 * For example, if toHex gives 12349000 followed only by zero digits, lastIndexOf returns 4, so
	 * the first 8 characters, 12349000, are returned without the padding.
	 */
	public String sendCommand(String cmd) {
		if (controller == null)
			return null;
		byte[] responseBuffer = new byte[2048];
		boolean ret = controller.sendCommand(cmd, responseBuffer);
		if (ret) {
			String response = HexUtils.toHex(responseBuffer);
			// Keep the response up to and including the last "9000" status word
			int index = response.lastIndexOf("9000");
			if (index != -1) {
				index = index + 4;
				return response.substring(0, index);
			}
		}
		return null;
	}

	/**
	 * Reports CONNECT_IDLE when open has not been called.
	 */
	public ConnectStatus getConnectStatus() {
		try {
			if (controller != null) {
				return controller.getConnectStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ConnectStatus.CONNECT_IDLE;
	}
}
