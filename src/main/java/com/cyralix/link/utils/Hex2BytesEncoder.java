/*
 * Holds one lazily created instance that decodes hex text to bytes with Commons Codec and computes
 * a one-byte checksum over those bytes.
 */
package com.cyralix.link.utils;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class Hex2BytesEncoder {
	private static Hex2BytesEncoder hex2BytesEncoder;
	Hex hex = new Hex();

	public static Hex2BytesEncoder instance() {
		if (hex2BytesEncoder == null)
			hex2BytesEncoder = new Hex2BytesEncoder();

		return hex2BytesEncoder;

	}

	private Hex2BytesEncoder() {

	}

	public byte[] decode(String hexStr) {
		try {
			return (byte[]) hex.decode(hexStr);
		} catch (DecoderException e) {
			e.printStackTrace();
		}
		// Bad hex, such as an odd length or a non-hex character, returns null. getCheckSum then
		// throws NullPointerException when it reads the length.
		return null;

	}
	
	public int getCheckSum(String hexStr)
	{
		byte[] byteArr = decode(hexStr);
		int temp = 0;
		for(int i=0;i<byteArr.length;i++)
		{
			temp = temp + (byteArr[i]&0xFF);
		}
		
		// Bytes 0x01 and 0x02 sum to 3, and 255 - 3 = 252, which is 0xFC. With larger sums the
		// mask keeps the low byte, so a sum of 300 gives -45 and then 0xD3.
		int sum = 255 - temp;
		return  sum&0xFF;
	}

}
