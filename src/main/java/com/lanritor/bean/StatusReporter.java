/*
 * Holds the latest status and its value. setStatus and reportError reset the value to 0, while
 * reportStatus sets both.
 */
package com.lanritor.bean;

/**
 * 读卡器的最近状态：状态码及其附带值（如卡片状态字）
 */
public class StatusReporter {
	private int status;
	private int value;

	public void setStatus(int status) {
		this.status = status;
		this.value = 0;
	}

	public void reportStatus(int status, int value) {
		this.status = status;
		this.value = value;
	}

	public void reportError(int status) {
		setStatus(status);
	}

	public int getStatus() {
		return status;
	}

	public int getValue() {
		return value;
	}
}
