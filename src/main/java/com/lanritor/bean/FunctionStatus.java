/*
 * Result codes a function call returns: success, failure, timeout, device not found, or invalid
 * Bluetooth.
 */
package com.lanritor.bean;

/**
 * 功能调用结果
 */
public enum FunctionStatus {
	SUCCESS,
	FAIL,
	TIMEOUT,
	NO_FIND_DEVICE,
	BLE_INVALID
}
