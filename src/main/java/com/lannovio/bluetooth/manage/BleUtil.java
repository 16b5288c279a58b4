/*
 * Helpers shared by the command and protocol code: hex and byte-array conversions, zero-terminated
 * string reading, appending lines to a log file, and sleeping.
 */
package com.lannovio.bluetooth.manage;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BleUtil {

	/**
	 * Ignores i and returns a new zero-length array.
	 */
	public static byte[] emptyArray(int i) {
		byte[] emptyByte = { };
		return emptyByte;
	}

	/**
	 * Big-endian value of the first len bytes; {0x01,0x02} with len 2 gives 258, and len outside
	 * 1..4 gives 0.
	 */
	public static int bytesToInt(byte buf[], int len) {
		int i;
		int ret = 0;
		if (len <= 0 || len > 4)
			return ret;
		for (i = 0; i < len; i++)
			ret = buf[i] & 0xff | (ret << 8);
		return ret;
	}
	//十六进制String转byte[]
		public static byte[] hexToBytes(String sInput) {
			// Reads pairs of hex digits, high nibble first, in either letter case, so "1aF0" gives
			// {0x1A,0xF0}. Any other character gives null, and an odd trailing digit is ignored.
			byte bArray[] = null;
			byte current = 0;
			boolean even = true;
			if (sInput == null)
				return null;
			// Strings of length 0 or 1 give null.
			if (sInput.length() / 2 == 0)
				return null;
			bArray = new byte[sInput.length() / 2];
			int arrayIndex = 0;

			for (int i = 0; i < sInput.length(); i++)
			{
				// even starts true, so the first digit of each pair is held in current and the
				// second completes the byte.
				even = !even;
				int c = sInput.charAt(i);
				byte b;
				if ( c >= '0' && c <= '9')
					b = ((byte) (c - '0') );
				else if ( c >= 'a' && c <= 'f')
					b = (byte) ((c - 'a') + 10 );
				else if ( c >= 'A' && c <= 'F')
					b = (byte) ((c - 'A') + 10 );
				else
					return (null);
				if ( even )
					bArray[arrayIndex++] = (byte) ( (current << 4) | b);
				else
					current = b;
			}
			return (bArray);
		}

	
	//byte[] array转String
	public static String bytesToHex(byte b[], int pos, int len) {
		
		// Two uppercase digits per byte, so {0x0A,0xFF} gives "0AFF"; len 0 returns null.
		String result = null;
		byte table[] = { 
				'0', '1', '2', '3', '4', '5', '6', '7', 
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		byte buff[] = new byte[len * 2];
		if( len > 0 )
		{
			int index = 0;
			for (int i = 0; i < len; i++) {
				// Adds 256 to negative bytes so that, for example, -1 indexes the table as 255.
				int y = (b[pos] >= 0 ? b[pos++] : b[pos++] + 256);
				buff[index++] = table[y >> 4];
				buff[index++] = table[y & 0xF];
			}

			 try {

			 result = new String(buff, "");

			 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
			 result = null;
			
			 }
			 System.out.println("binToHex:"+result);
		}
		return result;
	}

	//有终止符byte[] 转换String
	public static String readCString(byte buf[], int pos, int maxLen) {
		// Returns null when the first byte is zero; otherwise reads up to maxLen bytes, stopping
		// at the first zero.
		if (buf[pos] == 0)
			return null;
		int strlen = 0;
		while (strlen < maxLen && buf[pos + strlen] != 0)
			strlen = strlen + 1;
		byte strSpace[] = new byte[strlen];
		System.arraycopy(buf, pos, strSpace, 0, strlen);
		String result = null;
		try {
			result = new String(strSpace, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result=null;
		}
		return result;
	}

	/**
	 * Opens the file in append mode on every call and closes it in finally. I/O errors are printed
	 * and swallowed, and the result is 0 in every case.
	 */
	public static int writeLog(String message) 
	{
		Date date = new Date();
		FileWriter writer;
		SimpleDateFormat format = new SimpleDateFormat(""); 
		String time = format.format(date);
		try {
			writer = new FileWriter("/mnt/sdcard/ble_log.txt",true);
			try {
				writer.write(time+" : "+message+"\r\n");
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	//睡眠
	public static void sleepMs(int ms) 
	{
		try 
		{
			// An interrupt is printed, not rethrown, and the catch clears the thread's interrupt
			// status, so the sleep can end early unnoticed.
			Thread.sleep(ms);
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	
}
