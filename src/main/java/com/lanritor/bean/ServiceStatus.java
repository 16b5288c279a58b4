/*
 * Holds a status code and a message; the code stays -1 until setCode is called.
 */
package com.lanritor.bean;

/**
 * 接口返回状态：状态码（0 成功）与说明
 */
public class ServiceStatus {
	private int code = -1;
	private String message;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getServiceCode() {
		return code;
	}

	public String getServiceInfo() {
		return message;
	}
}
