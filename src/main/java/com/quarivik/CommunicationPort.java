/*
 * Port selector: kLeft is 0 and kRight is 1, stored in value_.
 */
package com.quarivik;

public enum CommunicationPort {
	kLeft(0),
	kRight(1);

	private int value_;
	private CommunicationPort(int value) { value_ = value; }
}
