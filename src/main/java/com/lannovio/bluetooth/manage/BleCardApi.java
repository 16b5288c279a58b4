/*
 * Routes card-reader operations over Bluetooth LE to one of several back ends chosen by the shared
 * static readerMode. Mode 0 goes to BleFrameProtocol, modes 1 and 3 to BleTransport, mode 2 to
 * BleProtocol, and other values mostly to BleCommand, though several methods handle only some
 * modes and return null otherwise. Commands are packed as a 0x80-tagged TLV list by
 * buildTlvRequest and sent. The 0x81-tagged reply is unpacked by parseTlvResponse into the same
 * string array, and parseResponseSw then checks each item's trailing status word. lastStatusWord
 * and obuData are shared by every call, so getLastStatus reflects only the most recent checked
 * send; higher-level readers such as readCardInfo and readTransactionRecords chain these sends.
 */
package com.lannovio.bluetooth.manage;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import etc.obu.data.CardOwner;
import etc.obu.data.CardTransactionRecord;
import etc.obu.data.ObuParameters;

import java.util.ArrayList;
import java.util.List;

public class BleCardApi {
	/**
	 * Status word of the latest checked reply; reset to 0x01 before each check, so a failure
	 * before any word is parsed reports 0x01.
	 */
	private static int lastStatusWord;
	
	/**
	 * Selects the back end for every dispatch below and defaults to 2; connectDevice hands the
	 * GATT only to the back end for the mode current at that moment.
	 */
	public static byte readerMode = 2;
	/**
	 * Receives each parsed status word under parameter 65545, masked to 16 bits.
	 */
	public static ObuParameters obuData = new ObuParameters();
	public static int retryCount = 0;
	public static int maxRetries = 0;
	/**
	 * Cleared by parseTransactionRecords when it reaches an end marker or a bad record, which
	 * stops the batch loop in readTransactionRecords.
	 */
	private static boolean transactionReading = false;
	
	/**
	 * Mode 2 and any unlisted mode both initialise ProtoBleProtocol, then reset BleProtocol or
	 * BleCommand respectively.
	 */
	public static void connectDevice(BluetoothGatt bluetoothGatt) {
		if (readerMode == 0) {
			BleFrameProtocol.setGatt(bluetoothGatt);
		} else if (readerMode == 1 || readerMode == 3) {
			BleTransport.attachGatt(bluetoothGatt);
		} else if (readerMode == 2) {
			ProtoBleProtocol.init(bluetoothGatt);
			BleProtocol.release();
		} else {
			ProtoBleProtocol.init(bluetoothGatt);
			BleCommand.clearBusy();
		}
		return;
	}

	/**
	 * Returns the active back end's result code; every mode other than 0, 1 and 3 goes to
	 * ProtoBleProtocol frame dispatch, and data must be non-null.
	 */
	public static int receiveData(byte[] data) {
		if (readerMode == 0) {
			return BleFrameProtocol.feedReceive(data, 0, data.length);
		}
		if (readerMode == 1 || readerMode == 3) {
			return BleTransport.pushBytes(data, 0, data.length);
		}
		return ProtoBleProtocol.dispatchFrame(data);
	}

	public static void onWriteComplete() {
		if (readerMode == 0) {
			BleFrameProtocol.onAck();
		} else if (readerMode == 1 || readerMode == 3) {
			BleTransport.markWriteReady();
		} else {
			ProtoBleProtocol.setWriteReady();
		}
		return;
	}

	/**
	 * For mode 2 the value comes from BleProtocol.lastCmd, for unlisted modes from
	 * BleCommand.lastRespSn.
	 */
	public static byte getAckStatus() {
		if (readerMode == 0) {
			return BleFrameProtocol.status;
		} else if (readerMode == 1 || readerMode == 3) {
			return BleTransport.status;
		}
		return readerMode == 2 ? BleProtocol.lastCmd : BleCommand.lastRespSn;
	}

	/**
	 * Only modes 1, 2 and 3 are handled; mode 0 and any other mode return null.
	 */
	public static byte[] exchangeData(int len, byte[] data) {
		byte[] result = null;
		if (readerMode == 1 || readerMode == 3) {
			result = BleTransport.sendBlock(len, data);
		} else if (readerMode == 2) {
			result = BleProtocol.writeBlock(len, data);
		}

		return result;
	}

	public static boolean isConnected() {
		boolean status = false;
		
		if (readerMode == 0) {
			return BleFrameProtocol.initialize();
		} else if (readerMode == 1 || readerMode == 3) {
			return BleTransport.activate();
		}
		
		if (readerMode == 2) {
			return BleProtocol.ping();
		} else {
			status = BleCommand.checkStatus();
		}
		
		return status;
	}

	public static int getLastStatus() {
		return lastStatusWord;
	}

	/**
	 * Modes outside 0–3 have no branch and return null.
	 */
	public static String readSerialNumber() {
		String result = null;
		if (readerMode == 0) {
			result = BleFrameProtocol.getVersion();
		} else if (readerMode == 1 || readerMode == 3) {
			result = BleTransport.readCode();
		} else if (readerMode == 2) {
			result = BleProtocol.readHardwareVersion();
		}
		return result;
	}

	public static String getVersion() {
		String version = null;
		
		if (readerMode == 0) {
			version = BleFrameProtocol.getCertificate();
		} else if (readerMode == 1 || readerMode == 3) {
			version = BleTransport.readName();
		} else if (readerMode == 2) {
			version = BleProtocol.readModel();
		} else {
			version = BleCommand.getSerial();
		}
		return version;
	}

	/**
	 * In mode 0 the first byte of a two-byte status read is used, and 0 is returned when that read
	 * fails.
	 */
	public static byte getState() {
		byte[] result = new byte[2];
		byte state = 0x00;
		if (readerMode == 0) {
			if (BleFrameProtocol.readStatus(result)) {
				state = result[0];
			}
		} else if (readerMode == 1 || readerMode == 3) {
			state = BleTransport.readFlag();
		} else if (readerMode == 2) {
			state = BleProtocol.readStatus();
		} else {
			state = BleCommand.getStatusByte();
		}
		return state;
	}

	public static String getDeviceId() {
		String deviceId = null;
		if (readerMode == 0) {
			deviceId = BleFrameProtocol.getSerialNumber();
		} else if (readerMode == 1 || readerMode == 3) {
			deviceId = BleTransport.readSerial();
		} else if (readerMode == 2) {
			deviceId = BleProtocol.readSerialNumber();
		} else {
			deviceId = BleCommand.getModelName();
		}
		return deviceId;
	}

	/**
	 * Up to 128 fits in one byte, 129–255 becomes 0x81 plus one byte, 256–384 becomes 0x82 plus
	 * two big-endian bytes, and above 384 gives null. Example: 300 gives 82 01 2C.
	 */
	private static byte[] buildLengthField(int length) {
		byte[] lengthField = null;
		if (length > 384) {
			return lengthField;
		} else if (length > 128) {
			if (length >= 256) {
				lengthField = new byte[3];
				lengthField[0] = (byte) 0x82;
				lengthField[1] = (byte) ((length >> 8) & 0xFF);
				lengthField[2] = (byte) ((length) & 0xFF);
			} else {
				lengthField = new byte[2];
				lengthField[0] = (byte) 0x81;
				lengthField[1] = (byte) (length & 0xFF);
			}
		} else {
			lengthField = new byte[1];
			lengthField[0] = (byte) (length & 0xFF);
		}
		
		return lengthField;
	}

	// Reads the trailing status word of each response; 0x9000 means success
	public static int parseResponseSw(int count, String[] apduArr) {
		// Stops at the first item that is null, shorter than four hex digits or not 0x9000; a
		// count of 0 returns the previous lastStatusWord unchanged.
		for (int i = 0; i < count; ++i) {
			lastStatusWord = 0x01;
			if (apduArr[i] == null) {
				return lastStatusWord;
			}
			
			int len = apduArr[i].length();
			if (len < 4) {
				return lastStatusWord;
			}
			
			byte[] apduBytes = BleUtil.hexToBytes(apduArr[i].substring(len - 4, len));
			// The last four hex digits form the word, e.g. a reply ending in 6A83 gives 0x6A83.
			lastStatusWord = ((apduBytes[0] << 8) & 0xFF00) | (apduBytes[1] & 0xFF);
			obuData.setParameter(65545, lastStatusWord & 0xFFFF);
			if (lastStatusWord != 0x9000) {
				return lastStatusWord;
			}
		}
		
		return lastStatusWord;
	}

	/**
	 * Each value is written as hex into itemArr in order, replacing the commands held there.
	 * Returns false for count 0, a null reply, a wrong outer tag or any length running past the
	 * data. If the data ends before count items are read, the rest stay null and the result is
	 * still true.
	 */
	public static boolean parseTlvResponse(String respData, int count, String[] itemArr) {
		boolean result = false;
		int index = 0;
		int[] elementLen = new int[count];
		
		if (count == 0 || respData == null) {
			return result;
		}

		byte[] plainData = BleUtil.hexToBytes(respData);
		int dataLen = plainData.length;
		if (dataLen < 2 || plainData[0] != (byte) 0x81) {
			return result;
		}
		
		// Outer length uses the same encoding as buildLengthField: 0x81 means the next byte holds
		// it, anything above that means the next two bytes. Example: 81 81 9A gives length 0x9A
		// and items starting at index 3.
		int tlvLen = plainData[1] & 0xFF;
		if (tlvLen > 128) {
			if (tlvLen == 129) {
				if (dataLen < 3) {
					return result;
				}
				tlvLen = plainData[2] & 0xFF;
				index = 3;
			} else {
				if (dataLen < 4) {
					return result;
				}
				tlvLen = ((plainData[2] << 8) & 0xFF00) | (plainData[3] & 0xFF);
				index = 4;
			}
		} else {
			index = 2;
		}
		
		// Cleared first so items missing from the reply read as null.
		for (int i = 0; i < count; ++i) {
			itemArr[i] = null;
		}

		for (int i = 0; i < count; ++i) {
			int valueLen = 0;
			index++; //skip type
			if (index >= dataLen) {
				return result;
			}
			// Each item's length uses the same one-, two- or three-byte encoding as the outer
			// header.
			elementLen[i] = plainData[index] & 0xFF;
			
			if (elementLen[i] <= 128) {
				index++;
				valueLen = elementLen[i];
			} else if (elementLen[i] == 129) {
				if (index + 1 >= dataLen) {
					return result;
				}
				elementLen[i] = plainData[index + 1] & 0xFF;
				index += 2;
				valueLen = elementLen[i];
			} else {
				if (index + 2 >= dataLen) {
					return result;
				}
				elementLen[i] = ((plainData[index + 1] << 8) & 0xFF00) | (plainData[index + 2] & 0xFF);
				index += 3;
				valueLen = elementLen[i];
			}
			
			// Rejects a value that would run past the end of the data.
			if (valueLen > dataLen - index) {
				return result;
			}
			
			itemArr[i] = BleUtil.bytesToHex(plainData, index, valueLen);
			index += valueLen;
			// Ends early but still reports success when the data runs out before count items.
			if (index >= plainData.length) {
				break;
			}
		}
		
		result = true;
		return result;
	}
	
	/**
	 * Each item gets a 1-based type byte, its length from buildLengthField and its bytes. Example:
	 * the single item 00A4 (2 bytes) gives 80 04 01 02 00 A4. Returns null when the whole frame
	 * would exceed 384 bytes.
	 */
	public static byte[] buildTlvRequest(int count, String[] itemArr) {
		int[] valueLenArr = new int[count];
		int totalLen = 0;
		byte[] payloadBytes = null;
		
		for (int i = 0; i < count; ++i) {
			// Two hex digits per byte.
			valueLenArr[i] = itemArr[i].length() >> 1;
			// Header size mirrors buildLengthField: 2 bytes for values up to 128, 3 up to 255, 4
			// from 256.
			if (valueLenArr[i] > 128) {
				if (valueLenArr[i] >= 256) {
					totalLen += valueLenArr[i] + 4; //type + 3 length bytes
				} else {
					totalLen += valueLenArr[i] + 3;
				}
			} else {
				totalLen += valueLenArr[i] + 2; //type + length byte
			}
		}
		
		int dataLen = 0;
		if (totalLen > 128) {
			if (totalLen >= 0x100) {
				dataLen = totalLen + 4;
			} else {
				dataLen = totalLen + 3;
			}
		} else {
			dataLen = totalLen + 2;
		}
		
		// 384 is also the most buildLengthField accepts, and no length written below can exceed
		// the frame size, so neither call returns null once this passes.
		if (dataLen > 384) {
			return payloadBytes;
		}
		
		payloadBytes = new byte[dataLen];
		payloadBytes[0] = (byte) 0x80;
		
		byte[] lengthField = buildLengthField(totalLen);
		System.arraycopy(lengthField, 0, payloadBytes, 1, lengthField.length);
		int dataOffset = lengthField.length + 1;
		
		for (int i = 0; i < count; ++i) {
			payloadBytes[dataOffset++] = (byte) (i + 1);
			
			byte[] lenBytes = buildLengthField(valueLenArr[i]);
			System.arraycopy(lenBytes, 0, payloadBytes, dataOffset, lenBytes.length);
			dataOffset += lenBytes.length;
			
			byte[] itemBytes = BleUtil.hexToBytes(itemArr[i]);
			System.arraycopy(itemBytes, 0, payloadBytes, dataOffset, itemBytes.length);
			dataOffset += itemBytes.length;
		}
		
		return payloadBytes;
	}
	
	/**
	 * Returns 0 when the reply parses, -1 when the request cannot be built, and -2 when there is
	 * no reply or it fails to parse. On success params holds the reply items in place of the
	 * commands. Mode 0 falls into the BleCommand branch, where the encrypted flag becomes selector
	 * byte 1 or 0.
	 */
	public static int sendTlvRequest(boolean encrypted, int count, String[] params) {
		int result = -2;
		// Reset so a later getLastStatus does not report an earlier command.
		lastStatusWord = 0x01;
		
		byte[] requestBytes = buildTlvRequest(count, params);
		if (requestBytes == null) {
			result = -1;
			return result;
		}
		
		String response = null;
		if (readerMode == 1 || readerMode == 3) {
			if (encrypted) {
				response = BleTransport.writeRecord(false, requestBytes);
			} else {
				response = BleTransport.writeText(false, requestBytes);
			}
		} else if (readerMode == 2) {
			if (encrypted) {
				response = BleProtocol.writeMode(false, requestBytes);
			} else {
				response = BleProtocol.writeName(false, requestBytes);
			}
		} else {
			if (encrypted) {
				response = BleCommand.readString((byte) 1, false, requestBytes);
			} else {
				response = BleCommand.readString((byte) 0, false, requestBytes);
			}
		}
		
		if (response != null) {
			if (parseTlvResponse(response, count, params)) {
				result = 0;
			} else {
				result = -2;
			}
		}
		return result;
	}

	/**
	 * Returns the reply only when the transfer succeeds and it ends in 0x9000; otherwise null,
	 * with the status in getLastStatus.
	 */
	public static String sendPlainCommand(String command) {
		String[] cmdArr = new String[1];
		cmdArr[0] = command;
		String response = null;
		
		if (sendTlvRequest(false, 1, cmdArr) == 0) {
			if (parseResponseSw(1, cmdArr) == 0x9000) {
				response = cmdArr[0];
			}
		}
		
		return response;
	}

	/**
	 * Same as sendPlainCommand but through the encrypted write of each back end.
	 */
	public static String sendSecureCommand(String command) {
		String[] cmdArr = new String[1];
		cmdArr[0] = command;
		String response = null;
		
		if (sendTlvRequest(true, 1, cmdArr) == 0) {
			if (parseResponseSw(1, cmdArr) == 0x9000) {
				response = cmdArr[0];
			}
		}
		
		return response;
	}
	
	/**
	 * Mode-0 counterpart of sendPlainCommand, with BleFrameProtocol doing the exchange. A null
	 * reply from it returns null and leaves lastStatusWord at 0x01.
	 */
	public static String transmitChecked(String command) {
		String response = null;
		byte[] apduBytes = null;
		lastStatusWord = 0x01;
		
		response = BleFrameProtocol.processApdu(command);
		if (response != null) {
			int len = response.length();
			if (len < 4) {
				return null;
			}
			
			apduBytes = BleUtil.hexToBytes(response.substring(len - 4, len));
			lastStatusWord = ((apduBytes[0] << 8) & 0xFF00) | (apduBytes[1] & 0xFF);
			obuData.setParameter(65545, lastStatusWord & 0xffff);
			if (lastStatusWord != 0x9000) {
				return null;
			}
		}
		
		return response;
	}
	
	/**
	 * Same check as transmitChecked, with the exchange done by processSamApdu.
	 */
	public static String readCheckedData(String command) {
		String response = null;
		byte[] data = null;
		lastStatusWord = 0x01;
		
		response = BleFrameProtocol.processSamApdu(command);
		if (response != null) {
			int len = response.length();
			if (len < 4) {
				return null;
			}
			
			data = BleUtil.hexToBytes(response.substring(len - 4, len));
			lastStatusWord = ((data[0] << 8) & 0xFF00) | (data[1] & 0xFF);
			obuData.setParameter(65545, lastStatusWord & 0xffff);
			if (lastStatusWord != 0x9000) {
				return null;
			}
		}
		
		return response;
	}
	
	private static void logError(String message) {
	}
	
	/**
	 * Null or empty data gives null, and so do modes outside 0–3. In mode 0, command byte 0x13 is
	 * sent and all 384 buffer bytes are returned as hex when the send result is positive.
	 */
	public static String encryptBlock(boolean secure, byte[] data) {
		String result = null;
		if (data == null) {
			return result;
		} else if (data.length == 0) {
			return result;
		}
		
		if (readerMode == 0) {
			byte[] buffer = new byte[384];
			result = null;
			if (BleFrameProtocol.sendCommand(secure, (byte) 0x13, data, data.length, buffer) > 0) {
				result = BleUtil.bytesToHex(buffer, 0, buffer.length);
			}
		} else if (readerMode == 1 || readerMode == 3) {
			result = BleTransport.writeText(secure, data);
		} else if (readerMode == 2) {
			result = BleProtocol.writeName(secure, data);
		}
		
		return result;
	}
	
	/**
	 * Mode 0 uses transmitChecked and every other mode the TLV path; both return null unless the
	 * status word is 0x9000.
	 */
	public static String sendCommandByMode(String data) {
		if (readerMode == 0) {
			return transmitChecked(data);
		}
		
		return sendPlainCommand(data);
	}
	
	/**
	 * Secure counterpart of sendCommandByMode.
	 */
	public static String sendCommandAlt(String data) {
		if (readerMode == 0) {
			return readCheckedData(data);
		}
		
		return sendSecureCommand(data);
	}
	
	/**
	 * The reply's third byte is a payload length, and the hex returned covers that many bytes
	 * after it, e.g. 01 02 03 AA BB CC gives AABBCC. Mode 0 and modes other than 1–3 return null.
	 */
	public static String readFileBytes(byte channel) {
		String result = null;
		byte[] data = null;
		
		if (readerMode == 0) {
			return result;
		}
		
		if (channel == 0) {
			if (readerMode == 1 || readerMode == 3) {
				data = BleTransport.readStatus();
			} else if (readerMode == 2) {
				data = BleProtocol.readVersion();
			}
			
			// Guards against a declared length longer than the bytes received.
			if (data != null && data.length >= 3 && (data[2] & 0xFF) <= data.length - 3) {
				result = BleUtil.bytesToHex(data, 3, data[2] & 0xFF);
			}
		} else {
			if (readerMode == 1 || readerMode == 3) {
				data = BleTransport.readInfo();
			} else if (readerMode == 2) {
				data = BleProtocol.readSettings();
			}
			
			if (data != null && data.length >= 3 && (data[2] & 0xFF) <= data.length - 3) {
				result = BleUtil.bytesToHex(data, 3, data[2] & 0xFF);
			}
		}
		
		return result;
	}
	
	/**
	 * Any non-null reply from the mode's probe read counts as a present card; only null means
	 * absent.
	 */
	public static boolean isCardPresent() {
	    boolean present = true;
	    byte[] data = null;
	    
	    if (readerMode == 0) {
            data = BleFrameProtocol.exchangeData((byte) 0x02, (byte) 0x00);
        } else if (readerMode == 1 || readerMode == 3) {
            data = BleTransport.readStatus();
        } else if (readerMode == 2) {
            data = BleProtocol.readVersion();
        } else {
            data = BleCommand.setConfig((byte) 0x00);
        }
        
        if (data == null) {
            present = false;
        }
	    
		return present;
	}
	
	/**
	 * Returns 0x01 when no card is present, or the status word of a failed select or read. If only
	 * the balance read fails it returns that status with cardInfo already partly filled and loaded
	 * left unset.
	 */
	public static int readCardInfo(CardInfo cardInfo) {
		int result = 0;
		if (!isCardPresent()) {
			result = 0x01;
			return result;
		}
		
		String selectResponse = BleCardApi.sendCommandByMode("00A40000021001");
		if (selectResponse == null) {
			result = getLastStatus();
			return result;
		}
		
		String response = BleCardApi.sendCommandByMode("00B095002B");
		if (response == null) {
			result = getLastStatus();
			return result;
		}
		
		// readCString takes byte offsets and substring takes hex-digit offsets; the reply needs at
		// least 86 hex digits or substring throws.
		byte[] responseBytes = BleUtil.hexToBytes(response);
		cardInfo.issuer = BleUtil.readCString(responseBytes, 0, 8);
		cardInfo.plateNumber = BleUtil.readCString(responseBytes, 28, 12);
		
		cardInfo.cardType = response.substring(16, 18);
		cardInfo.cardVersion = response.substring(18, 20);
		cardInfo.cardNumber = response.substring(20, 40);
		cardInfo.startDate = response.substring(40, 48);
		cardInfo.expireDate = response.substring(48, 56);
		
		cardInfo.userType = response.substring(80, 82);
		// Bit 0x40 of byte 9 (the cardVersion digits) picks the layout. When set, plate colour and
		// vehicle type are at hex 82–86; when clear, colour is at 84–86 and vehicle type is fixed
		// at 00.
		if ((responseBytes[9] & 0x40) == 0x40) {
			cardInfo.plateColor = response.substring(82, 84);
			cardInfo.vehicleType = response.substring(84, 86);
		} else {
			cardInfo.plateColor = response.substring(84, 86);
			cardInfo.vehicleType = "00";
		}
		
		response = BleCardApi.sendCommandByMode("805C000204");
		if (response != null) {
			responseBytes = BleUtil.hexToBytes(response);
			cardInfo.balance = BleUtil.bytesToInt(responseBytes, 4);
			cardInfo.balanceText = cardInfo.balance + "";
			cardInfo.loaded = true;
		} else {
			result = getLastStatus();
		}
		
		return result;
	}
	
	/**
	 * Returns 0x01 when no card is present, the status word of a failed select or read, or 0 once
	 * cardOwner has parsed the reply.
	 */
	public static int readCardOwner(String pinCode, CardOwner cardOwner) {
		int result = 0;
		if (!isCardPresent()) {
			result = 0x01;
			return result;
		}

		String selectResponse = BleCardApi.sendCommandByMode("00A40000023F00");
		if (selectResponse == null) {
			result = getLastStatus();
			return result;
		}

		String contentResponse = BleCardApi.sendCommandByMode("00B0960037");
		if (contentResponse == null) {
			result = getLastStatus();
			return result;
		}

		cardOwner.parseFromString(contentResponse);
		cardOwner.printData();

		return result;
	}
	
	/**
	 * Checks the PIN, then reads records in batches of up to ten into cardRecordList, which is
	 * cleared first. Returns -3 for an empty PIN, -1 with no card, or the status word of a failed
	 * select or PIN check. Otherwise it returns 0, including when a batch gets no reply.
	 */
	public static int readTransactionRecords(String pinCode, int recordCount, List<CardTransactionRecord> cardRecordList) {
		Log.i("readCardTransactionRecord", "readCardTransactionRecord");
		int status = 0;
		cardRecordList.clear();
		
		if (pinCode == null || pinCode.length() == 0) {
			logError("readCardTransactionRecord: input pinCode is null");
			status = -3;
			return status;
		}
		
		if (!isCardPresent()) {
			logError("readCardTransactionRecord: IccReset != true");
			status = -1;
			return status;
		}

		String selectResponse = BleCardApi.sendCommandByMode("00A40000021001");
		if (selectResponse == null) {
			logError("readCardTransactionRecord: command=00A40000021001, mSWStatus=" + lastStatusWord);
			status = getLastStatus();
			return status;
		}
		
		// Prefixes the decimal byte count with 0, which gives two digits only for 1–9 bytes, e.g.
		// PIN 123456 is 3 bytes and gives 03.
		String pinLen = "0" + (pinCode.length() / 2);
		String pinCmd = "00200000" + pinLen + pinCode;
		selectResponse = BleCardApi.sendCommandByMode(pinCmd);
		if (selectResponse == null) {
			logError("readCardTransactionRecord: pin command=" + pinCmd + ", mSWStatus=" + lastStatusWord);
			status = getLastStatus();
			return status;
		}
		
		transactionReading = true;
		// Rounds up, e.g. 25 records gives three batches of 10, 10 and 5.
		int loopCount = recordCount % 10 == 0 ? recordCount / 10 : (recordCount / 10 + 1);
		
		for (int i = 0; i < loopCount && transactionReading; ++i) {
			int batchSize = recordCount > 10 ? 10 : recordCount;
			recordCount -= batchSize;
			
			String command = "";
			for (int j = 1; j <= batchSize; ++j) {
				// Each entry is two bytes, a record byte built from i*10+j and then 05 (the five
				// bytes of the command that follows), followed by that command carrying the same
				// record byte. Numbering runs across batches, e.g. i=1, j=3 gives 13.
				command += BleUtil.bytesToHex(BleUtil.emptyArray(i * 10 + j), 0, 1) + "05" 
						  + "00B2" + BleUtil.bytesToHex(BleUtil.emptyArray(i * 10 + j), 0, 1) + "C417";
			}
			
			Log.e("command" + i, "command：" + command);
			String commandResponse = sendWithHeader(command, batchSize);
			if (commandResponse == null) {
				logError("readCardTransactionRecord: command=" + command + ", mSWStatus=" + lastStatusWord);
				// Records added by earlier batches are kept.
				return 0;
			}
			
			Log.e("response", "response：" + commandResponse);
			List<CardTransactionRecord> tempRecordList = new ArrayList<>();
			tempRecordList = parseTransactionRecords(commandResponse, batchSize);
			if (tempRecordList != null) {
				cardRecordList.addAll(tempRecordList);
			}
		}
		
		Log.e("cardRecordList", "num:" + cardRecordList.size());
		return status;
	}
	
	/**
	 * Wraps hex data as 80, one length byte, then the data, and sends it through the active back
	 * end's plain write; mode 0 goes to BleCommand. The length is a single byte, so data must stay
	 * within 255 bytes; a full batch of ten is 70.
	 */
	public static String sendWithHeader(String data, int repeatCount) {
		byte[] dataBytes = BleUtil.hexToBytes(data);
		byte[] params = new byte[2 + dataBytes.length];
		params[0] = (byte) 0x80;
		params[1] = (byte) dataBytes.length;
		System.arraycopy(dataBytes, 0, params, 2, dataBytes.length);
		
		String result = null;
		
		if (readerMode == 1 || readerMode == 3) {
			result = BleTransport.writeText(false, params);
		} else if (readerMode == 2) {
			result = BleProtocol.writeName(false, params);
		} else {
			result = BleCommand.readString((byte) 0, false, params);
		}
		
		return result;
	}
	
	/**
	 * Packs 0xC1, then term1 and term2 bytes, sends through BleProtocol in every mode, and returns
	 * the reply's second byte sign-extended, or -1 with no reply. param must equal term1's byte
	 * length for term2 to fit.
	 */
	public static int authenticate(int param, String term1, String term2) {
		byte[] term1Bytes = BleUtil.hexToBytes(term1);
		byte[] term2Bytes = BleUtil.hexToBytes(term2);
		
		byte[] packet = new byte[1 + param + term2Bytes.length];
		packet[0] = (byte) 0xC1;
		System.arraycopy(term1Bytes, 0, packet, 1, term1Bytes.length);
		
		BleUtil.writeLog("BleApi-random：" + BleUtil.bytesToHex(packet, 0, packet.length));
		System.arraycopy(term2Bytes, 0, packet, 1 + term1Bytes.length, term2Bytes.length);
		BleUtil.writeLog("BleApi-mac：" + BleUtil.bytesToHex(packet, 0, packet.length));
		
		int result = -1;
		byte[] response = BleProtocol.writeData(packet, packet.length);
		if (response != null) {
			result = response[1];	
		}

		return result;
	}
	
	/**
	 * Each record is a type byte, a length byte of 19 (25 bytes), 23 record bytes and a 9000
	 * status word. Returns null for a missing or non-81 reply, and otherwise the records gathered
	 * so far. It stops at a length other than 19, 6A83, a bad status, an all-zero record or an
	 * FFFF serial, and the last three also clear transactionReading.
	 */
	public static List<CardTransactionRecord> parseTransactionRecords(String response, int recordCount) {
		String remaining = null;
		String segment = null;
		int index = 0;
		List<CardTransactionRecord> records = new ArrayList<>();
		
		if (response == null) {
			return null;
		}
		
		segment = substringSafe(response, 0, 2);
		if (!segment.equals("81")) {
			return null;
		}
		
		// Skips 8, 6 or 4 hex digits when the outer length is marked 82, 81 or neither.
		segment = substringSafe(response, 2, 4);
		if (segment.equals("82")) {
			segment = substringSafe(response, 0, 8);
			remaining = response.substring(segment.length());
		} else if (segment.equals("81")) {
			segment = substringSafe(response, 0, 6);
			remaining = response.substring(segment.length());
		} else {
			segment = substringSafe(response, 0, 4);
			remaining = response.substring(segment.length());
		}
		
		String recordTag = null;
		String recordBody = null;
		String lengthHex = null;
		String statusHex = null;
		while (index < recordCount) {
			CardTransactionRecord transactionRecord = new CardTransactionRecord();
			// Hex 2–4 of each record is its length byte; the body then takes 50 digits, 46 of
			// record and 4 of status.
			lengthHex = substringSafe(remaining, 2, 4);
			if (!lengthHex.equals("19")) {
				return records;
			}
			
			statusHex = substringSafe(remaining, 4, 8);
			if (statusHex.equals("6A83")) {
				return records;
			}
			
			recordBody = substringSafe(remaining, 4, 54);
			Log.e("formStr" + index, recordBody);
			
			int recordLen = recordBody.length();
			Log.e("formLen" + index, recordLen + "");
			if (recordLen >= 50) {
				segment = substringSafe(recordBody, 46, 50);
				if (!segment.equals("9000")) {
					logError("response=" + remaining);
					transactionReading = false;
					return records;
				}
			} else {
				logError("response=" + remaining);
				transactionReading = false;
				return records;
			}
			
			segment = substringSafe(recordBody, 0, 46);
			Log.e("formLen0-46", segment);
			
			String emptyRecord = buildEmptyRecord();
			Log.e("getNullRecordString", buildEmptyRecord());

			segment = substringSafe(recordBody, 0, 46);
			if (segment.equals(emptyRecord)) {
				transactionReading = false;
				return records;
			}
			
			recordTag = substringSafe(remaining, 0, 4);
			// Drops the consumed header and body so the next record starts at the front of
			// remaining.
			remaining = remaining.replaceAll(recordTag + recordBody, "");
			Log.e("response" + index, remaining);
			
			// Body layout in hex digits: 0–4 online serial, 4–10 overdraw limit padded to four
			// bytes, 10–18 amount, 18–20 type, 20–32 terminal, 32–40 date, 40–46 time.
			recordTag = substringSafe(recordBody, 0, 4);
			transactionRecord.setOnlineSn(recordTag);
			recordTag = "00" + substringSafe(recordBody, 4, 10);
			transactionRecord.setOverdrawLimit(BleUtil.bytesToInt(BleUtil.hexToBytes(recordTag), 4) + "");
			recordTag = substringSafe(recordBody, 10, 18);
			transactionRecord.setTransAmount(BleUtil.bytesToInt(BleUtil.hexToBytes(recordTag), 4) + "");
			recordTag = substringSafe(recordBody, 18, 20);
			transactionRecord.setTransType(recordTag);
			recordTag = substringSafe(recordBody, 20, 32);
			transactionRecord.setTerminalNo(recordTag);
			recordTag = substringSafe(recordBody, 32, 40);
			transactionRecord.setTransDate(recordTag);
			recordTag = substringSafe(recordBody, 40, 46);
			transactionRecord.setTransTime(recordTag);
			
			// FFFF ends the list; this record is discarded and later batches stop.
			if (transactionRecord.getOnlineSn().equals("FFFF")) {
				transactionReading = false;
				return records;
			}
			
			records.add(transactionRecord);
			++index;
		}
		
		return records;
	}
	
	/**
	 * 46 zeros, the hex width of a record body without its status word.
	 */
	private static String buildEmptyRecord() {
		String result = "";
		for (int i = 0; i < 46; ++i) {
			result += "0";
		}
		return result;
	}
	
	/**
	 * Returns an empty string instead of throwing when str is null or shorter than end, so the
	 * equals checks above fail on short input.
	 */
	private static String substringSafe(String str, int start, int end) {
		String result = "";
		if (str == null || str.length() < end) {
			return result;
		}
		
		result = str.substring(start, end);
		return result;
	}
	
}
