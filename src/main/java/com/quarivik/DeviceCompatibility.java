/*
 * Compatibility outcomes coded 0 to 5 in declaration order, so here value_ equals ordinal().
 */
package com.quarivik;

public enum DeviceCompatibility {
	kUnknownCompatibility(0),
	kCompatibleUpToDate(1),
	kCompatibleNewer(2),
	kCompatibleOlder(3),
	kCompatibleRecover(4),
	kIncompatible(5);

	private int value_;
	private DeviceCompatibility(int value) { value_ = value; }
}
