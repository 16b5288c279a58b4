package com.lanritor.utils;

import com.lanritor.bluetooth.manage.HexUtils;

import java.nio.charset.Charset;

/**
 * Reader commands carried by {@link BleProtocol}: a type byte and its data; the reader answers
 * with the type plus 0x10, a status (0 is success) and the result. A3 sends an APDU to the card,
 * A8 reads card records, AE reads a reader item (C0 serial, C2 status byte, C3 activation).
 */
public class IccProtocol {
	private static final long TIMEOUT_MS = 5000;

	private static byte[] command(int type, byte[] data) {
		byte[] request = new byte[data.length + 1];
		request[0] = (byte) type;
		System.arraycopy(data, 0, request, 1, data.length);
		byte[] answer = BleProtocol.transceive(request, TIMEOUT_MS);
		if (answer == null || answer.length < 2 || (answer[0] & 0xFF) != type + 0x10 || answer[1] != 0) {
			return null;
		}
		byte[] result = new byte[answer.length - 2];
		System.arraycopy(answer, 2, result, 0, result.length);
		return result;
	}

	private static String hex(byte[] data) {
		return data == null ? null : HexUtils.toHex(data);
	}

	/** @param command length byte followed by the APDU */
	public static String sendIccCommand(byte[] command) {
		return hex(command(0xA3, command));
	}

	/** @param command length byte followed by a READ RECORD APDU */
	public static String sendCardCommand(byte[] command) {
		return hex(command(0xA8, command));
	}

	public static boolean activateDevice() {
		return command(0xAE, new byte[]{0x01, (byte) 0xC3}) != null;
	}

	public static byte readStatusByte() {
		byte[] item = command(0xAE, new byte[]{0x01, (byte) 0xC2});
		return item == null || item.length < 2 ? 0 : item[1];
	}

	public static String readDeviceId() {
		byte[] item = command(0xAE, new byte[]{0x01, (byte) 0xC0});
		if (item == null || item.length < 2) {
			return null;
		}
		int end = 1;
		while (end < item.length && item[end] != 0) {
			end++;
		}
		return new String(item, 1, end - 1, Charset.forName("US-ASCII"));
	}
}
