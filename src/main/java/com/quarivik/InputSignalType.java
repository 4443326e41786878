/*
 * Input signal kinds coded 0 to 4, with kUnspecifiedInputSignal as 0.
 */
package com.quarivik;

public enum InputSignalType {
	kUnspecifiedInputSignal(0),
	kPureTone(1),
	kFlatComposite(2),
	kANSIComposite(3),
	kICRAComposite(4);

	private int value_;
	InputSignalType(int value) { value_ = value; }
}
