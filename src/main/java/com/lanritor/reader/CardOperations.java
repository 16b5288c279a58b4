/*
 * Card-reading contract used by BluetoothController: each call returns an int status, and callers
 * treat 0 as success.
 */
package com.lanritor.reader;

import com.lanritor.bean.CardOwner;
import com.lanritor.bean.CardTransactionRecord;

import java.util.List;

public interface CardOperations {

	public int readTransactionRecords(String pinCode,	int readNum, List<CardTransactionRecord> RecordList);

	public int readCardOwner(String pinCode,CardOwner cardOwner);
	
	public int sendCommand(String command, byte[] response);
}
