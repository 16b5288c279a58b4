package com.lanritor.bluetooth.manage;

import java.util.ArrayList;
import java.util.List;

/**
 * Hex text helpers of the card commands.
 */
public class HexUtils {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}

	public static byte[] fromHex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/** Upper case, with a leading 0 when the length is odd: "b" gives "0B". */
	public static String toEvenUpperHex(String hex) {
		hex = hex.toUpperCase();
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}

	/**
	 * Splits a multi-response "count (len data)..." into its "len data" parts; a part cut short
	 * ends the list.
	 */
	public static List<String> splitSendCommands(String response) {
		List<String> parts = new ArrayList<String>();
		int pos = 2;
		while (pos + 2 <= response.length()) {
			int len = Integer.parseInt(response.substring(pos, pos + 2), 16);
			int end = pos + 2 + len * 2;
			if (end > response.length()) {
				break;
			}
			parts.add(response.substring(pos, end));
			pos = end;
		}
		return parts;
	}
}
