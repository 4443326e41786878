/*
 * Event categories coded 0x00 to 0x08 in declaration order, so value_ matches ordinal();
 * Event.getType returns these constants.
 */
package com.quarivik;

public enum EventType {
	kUnknownEvent(0x00),
	kVolumeEvent(0x01),
	kScanEvent(0x02),
	kConnectionEvent(0x03),
	kActiveEvent(0x04),
	kMemoryEvent(0x05),
	kBatteryEvent(0x06),
	kAuxAttenuationEvent(0x07),
	kMicAttenuationEvent(0x08);

	private int value_;
	private EventType(int value) { value_ = value; }
}
