/*
 * Public-field holder for a magic byte, version, length, sequence and command id.
 */
package com.lannovio.bluetooth.manage;

public class ReaderStatus {
	public byte magic;
	public byte version;
	public int totalLength;
	public int sequence;
	public int cmdId;
}
