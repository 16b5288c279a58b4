/*
 * Hex decoding through HexUtils, and a sleep that tolerates interruption.
 */
package com.lanritor.utils;

import com.lanritor.bluetooth.manage.HexUtils;

/**
 * Byte and timing helpers.
 */
public class ByteUtil {
	public static byte[] hexToBytes(String hex) {
		return HexUtils.fromHex(hex);
	}

	public static void delay(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
