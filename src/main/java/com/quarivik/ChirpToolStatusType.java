/*
 * Chirp status codes 0x00 to 0x03, with kUnknownStatus as 0.
 */
package com.quarivik;

public enum ChirpToolStatusType {
	kUnknownStatus(0x00),
	kChirpOK(0x01),
	kChirpLimit(0x02),
	kChirpSaturated(0x03);

	private int value_;
	private ChirpToolStatusType(int value) { value_ = value; }
}
