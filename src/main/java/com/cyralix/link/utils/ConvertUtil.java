/*
 * Converts byte arrays to hex text, either lowercase with no separators or uppercase with spaces.
 * It also reads a byte array as a big-endian unsigned number by formatting it as hex and parsing
 * that text.
 */
package com.cyralix.link.utils;

import java.util.Locale;

public class ConvertUtil {
	
	private static final String TAG = ConvertUtil.class.getSimpleName();

	public static String byteArrToHex(byte[] bytes) {

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {

			// Masking with 0xFF keeps the value in 0..255, so byte -1 gives "ff" and not
			// "ffffffff". Values under 16 get a leading zero below, so 10 gives "0a".
			String strHex = Integer.toHexString(bytes[i] & 0xFF);

			if (strHex.length() < 2)
				sb.append(0);

			sb.append(strHex);

		}

		return sb.toString();

	}

	
	public static String byteArrToSpacedHex(byte[] byteArr) {
		char[] hexArr = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < byteArr.length; i++) {
			int v = byteArr[i]&0xFF;
			sb.append(hexArr[v >>4]);
			sb.append(hexArr[v & 0x0F]);
			sb.append(' ');
		}
	
		return sb.toString().trim().toUpperCase(Locale.UK);
	}
	
	public static int byteArrToInt(byte[] bytes) {
		
		String hex = byteArrToHex(bytes);
		// For example, {0x01, 0x00} gives "0100", which is 256. More than four bytes are parsed as
		// a long and then cut to the low 32 bits. An empty array gives "", and parseLong throws
		// NumberFormatException.
		return (int) Long.parseLong(hex, 16);
	}
	
	public static long byteArrToLong(byte[] bytes) {
		String hex = ConvertUtil.byteArrToHex(bytes);
	    return Long.parseLong(hex, 16);
	}
	
	public static int byteToInt(byte bt)
	{
		return bt&0xFF;
	}
}
