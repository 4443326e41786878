/*
 * Live display kinds coded 0x00 to 0x08 in declaration order, matching ordinal();
 * LiveDisplay.getType and the LiveDisplayList lookups use them.
 */
package com.quarivik;

public enum LiveDisplayType {
	kUnknownLiveDisplay(0x00),
	kNoiseReduction(0x01),
	kAGCO(0x02),
	kFeedbackCanceller(0x03),
	kWDRC(0x04),
	kEC(0x05),
	kBPL(0x06),
	kFinalGains(0x07),
	kOutputLevels(0x08);

	private int value_;
	private LiveDisplayType(int value) { value_ = value; }
}
