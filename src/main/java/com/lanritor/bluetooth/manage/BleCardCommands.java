/*
 * Builds hex command strings for a card, sends them through IccProtocol and checks the two-byte
 * status word at the end of each response. Public readers call sendApdu or sendApduCommand, which
 * reach transceive. transceive calls parseCommandResponse to send and receive, calls
 * processPendingData to rewrite record responses, and calls runCommandSequence to pull out the
 * status word. The shared static lastStatus holds the last status word, or 1 when none was parsed,
 * and readers return it on failure. Each command string carries a one-byte hex length prefix that
 * counts the bytes after it.
 */
package com.lanritor.bluetooth.manage;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.lanritor.service.AppLogger;
import com.lanritor.bean.CardOwner;
import com.lanritor.bean.CardTransactionRecord;
import com.lanritor.bean.StatusReporter;
import com.lanritor.utils.BleProtocol;
import com.lanritor.utils.ByteUtil;
import com.lanritor.utils.IccProtocol;

import java.util.List;

public class BleCardCommands {
	// command type sent through IccProtocol.sendIccCommand
	private static final int COMMAND_TYPE_APDU = 163;
	// command type sent through IccProtocol.sendCardCommand
	private static final int COMMAND_TYPE_RECORD = 168;
	// status word 0x9000
	private static final int SW_SUCCESS = 36864;

	/**
	 * This single instance is shared with the service, which also reports through it.
	 */
	public static StatusReporter statusReporter = new StatusReporter();
	private static int lastStatus;

	public static void setGatt(BluetoothGatt gatt) {
		BleProtocol.setGatt(gatt);
	}

	public static void receiveData(byte[] data) {
		BleProtocol.handleFrame(data);
	}

	public static void onWriteComplete() {
		BleProtocol.markAckReceived();
	}

	public static boolean isCardReady() {
		return IccProtocol.activateDevice();
	}

	public static byte readStatusByte() {
		return IccProtocol.readStatusByte();
	}

	public static String readDeviceId() {
		return IccProtocol.readDeviceId();
	}

	/**
	 * Stops at the first string that is null, shorter than four characters or not ending in 9000.
	 * A count of 0 returns 1.
	 */
	public static int runCommandSequence(int count, String[] commands) {
		lastStatus = 1;
		for (int i = 0; i < count; i++) {
			lastStatus = 1;
			if (commands[i] == null) {
				return lastStatus;
			}

			int length = commands[i].length();
			if (length < 4) {
				return lastStatus;
			}
			byte[] statusWord = ByteUtil.hexToBytes(commands[i].substring(length - 4,
					length));
			// Masking is needed because Java bytes are signed. 0x90 is -112, and shifting it gives
			// a negative int, so & 0xFF00 keeps only 0x9000. A response ending in "9000" yields
			// 36864.
			lastStatus = (statusWord[0] << 8) & 0xFF00; // SW1
			lastStatus |= (statusWord[1] & 0xFF); // sw2
			statusReporter.reportStatus(65545, lastStatus & 0xFFFF);
			if (lastStatus != SW_SUCCESS) {
				return lastStatus;
			}
		}
		return lastStatus;
	}

	/**
	 * Sends res[0] over the channel chosen by commandType and replaces the
	 * contents of res with the response.
	 *
	 * @param count
	 *            count of entries of res to clear
	 * @param res
	 *            command on input, response on output
	 * @return 0 on success, -2 when no response was received
	 */
	public static int parseCommandResponse(boolean dataOrSw, int count,
			String[] res, int commandType) {
		String response = null;
		// For a command type other than the two handled below, response stays null and the method
		// returns -2.
		byte[] commandBytes = HexUtils.fromHex(res[0]);
		if (commandType == COMMAND_TYPE_APDU) {
			response = IccProtocol.sendIccCommand(commandBytes);
		} else if (commandType == COMMAND_TYPE_RECORD) {
			response = IccProtocol.sendCardCommand(commandBytes);
		}
		AppLogger.info("cosCommand response data:" + response);
		if (response != null) {
			AppLogger.debug("response data:" + response);
			// The first count entries are cleared before the response goes into res[0], so callers
			// see only the new reply.
			for (int i = 0; i < count; i++) {
				res[i] = null;
			}
			res[0] = response;
			return 0;
		} else {
			return -2;
		}
	}

	/**
	 * Returns the full response, status word included, only when it ends in 9000. Otherwise it
	 * returns null with lastStatus set to the status word, or left at 1 when no response arrived.
	 */
	public static String transceive(int commandType, String hexCommand) {
		String[] res = new String[1];
		res[0] = hexCommand;
		lastStatus = 1;
		int status = parseCommandResponse(false, 1, res, commandType);
		if (status == 0) {
			if (commandType == COMMAND_TYPE_RECORD) {
				processPendingData(res);
			}
			status = runCommandSequence(1, res);
			if (status == SW_SUCCESS) {
				return res[0];
			}
		}
		return null;
	}

	// Drops a trailing "026A83" and decrements the leading length byte
	private static void processPendingData(String[] res) {
		try {
			String temp = res[0];
			AppLogger.info("need process datas:" + temp);
			if (temp.endsWith("026A83")) {
				int length = Integer.parseInt(temp.substring(0, 2), 16) - 1;
				if (length > 0) {
					String lengthInHex = HexUtils.toEvenUpperHex(Integer
							.toHexString(length));
					res[0] = lengthInHex
							+ temp.substring(2, temp.length() - 6);
				} else {
					if (temp.endsWith("01026A83")) {
						res[0] = "0119FFFF0000000000271006020000000000201609131607189000";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void logCommand(String message) {
		AppLogger.debug("ble api:" + message);
	}

	/**
	 * 向智能卡发送指令，获取并返回响应。
	 * 
	 * @param hexCommand
	 *            指令内容
	 * @return 响应数据，失败时为 null
	 */
	public static String sendApdu(String hexCommand) {
		return sendApduCommand(COMMAND_TYPE_APDU,
				hexCommand);
	}

	public static String sendApduCommand(int commandType, String hexCommand) {
		return transceive(commandType, hexCommand);
	}

	/**
	 * Read transaction records
	 * 
	 * @param pinCode
	 *            PIN code string
	 * @param recordNumber
	 *            record number passed to the READ RECORD command
	 * @param out_records
	 *            A list for transaction records
	 * @return status code
	 */
	public static int readTransactionRecords(String pinCode, int recordNumber,
			List<CardTransactionRecord> out_records) {
		lastStatus = 1;
		out_records.clear();
		if (pinCode == null || pinCode.length() == 0) {
			logCommand("readCardTransactionRecord: input pinCode is null");
			return -3;
		}
		// The leading 07 is the length prefix, counting the seven bytes in "00A40000021001".
		final String select1001 = "0700A40000021001";
		String response = sendApdu(select1001);
		if (response == null) {
			logCommand("readCardTransactionRecord: command=" + select1001
					+ ", mSWStatus=" + lastStatus);
			return lastStatus;
		}

		// For PIN "123456", this gives "03", and pinCommand "0020000003123456" is 8 bytes, so the
		// prefix is made from "8".
		String srtLen = "0" + (pinCode.length() / 2);
		String pinCommand = "00200000" + srtLen + pinCode;
		String pinCmd = HexUtils.toEvenUpperHex(Integer.toHexString(pinCommand
				.length() / 2))
				+ pinCommand;
		response = sendApdu(pinCmd);
		if (response == null) {
			logCommand("readCardTransactionRecord: pin command failed, mSWStatus=" + lastStatus);
			return lastStatus;
		}

		// For record 1 the command is "00B2" followed by the converted 1 and "C400". That is five
		// bytes once the number takes one byte.
		String readRecordsCommand = "00B2"
				+ HexUtils.toEvenUpperHex(Integer.toHexString(recordNumber))
				+ "C400";
		String readRecordCmd = HexUtils.toEvenUpperHex(Integer
				.toHexString(readRecordsCommand.length() / 2))
				+ readRecordsCommand;
		response = sendApduCommand(
				COMMAND_TYPE_RECORD, readRecordCmd);
		if (response != null) {
			AppLogger.debug("--------------:" + response);
			// The first two characters of each piece are dropped before parsing. Pieces that fail
			// to parse are skipped, and the method still returns 0 even when no record was added.
			List<String> lists = HexUtils.splitSendCommands(response);
			AppLogger.info("lists:" + lists.toString());
			AppLogger.info("lists size:" + lists.size());
			for (String string : lists) {
				string = string.substring(2);
				AppLogger.debug("string:" + string);
				CardTransactionRecord trans = new CardTransactionRecord();
				if (trans.parseFromString(string)) {
					out_records.add(trans);
				}
			}
			return 0;
		} else {
            logCommand("readCardTransactionRecord: pin command=" + readRecordCmd
                    + ", mSWStatus=" + lastStatus);
            return lastStatus;
		}
    }

	/**
	 * Get card owner information
	 */
	public static int readCardOwner(String pinCode, CardOwner cardOwner) {
		lastStatus = 1;
		final String select3F00 = "0700A40000023F00";
		String response = sendApdu(select3F00);
		if (response == null) {
			return lastStatus;
		}

		final String readCardOwnerCommand = "00B0960037";
		// The "05" prefix counts the five bytes of readCardOwnerCommand.
		String readOwnerCmd = "05" + readCardOwnerCommand;
		response = sendApdu(readOwnerCmd);
		if (response == null) {
			return lastStatus;
		}
		// The first two characters of the response are dropped before it is parsed.
		cardOwner.parseFromString(response.substring(2));
		cardOwner.printData();
        return 0;
    }

	/**
     * 读取智能卡数据
     * 
     * @param command
     *            指令内容
     * @param responseBuffer
     *            返回数据内容
     * @return 读取状态码，当读取成功时返回0
     */
    public static final int readCardData(String command, byte[] responseBuffer) {
		lastStatus = 1;
		// Returns 4 for a null, empty or odd-length command, before anything is sent.
		if (TextUtils.isEmpty(command) || command.length() % 2 != 0) {
			return 4;
		}
		// For example, a 10-character command is 5 bytes, so its prefix is made from "5".
		final String READ_TAG_DATA_COMMAND = HexUtils.toEvenUpperHex(Integer
				.toHexString(command.length() / 2)) + command;
		String response = sendApdu(READ_TAG_DATA_COMMAND);
		if (response == null)
			return lastStatus;
		byte[] temp = HexUtils.fromHex(response);
		// responseBuffer must be at least as long as the decoded response, status word included, or
		// arraycopy throws.
		System.arraycopy(temp, 0, responseBuffer, 0, temp.length);
		return 0;
	}

}
