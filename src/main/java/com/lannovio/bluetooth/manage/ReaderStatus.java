package com.lannovio.bluetooth.manage;

public class ReaderStatus {
	public byte statusFlag;
	public byte typeCode;
	public int sequence;
	public int dataOffset;
	public int dataLength;
}
