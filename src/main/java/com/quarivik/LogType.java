/*
 * Log kinds coded 0x00 to 0x03, with kUnknownLog as 0.
 */
package com.quarivik;

public enum LogType {
	kUnknownLog(0x00),
	kShort(0x01),
	kLong(0x02),
	kUsageTime(0x03);

	private int value_;
	private LogType(int value) { value_ = value; }
}
