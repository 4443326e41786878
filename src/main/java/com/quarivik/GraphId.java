/*
 * Graph kinds coded 0 to 4 in declaration order, with kUnknownGraph as 0.
 */
package com.quarivik;

public enum GraphId {
	kUnknownGraph(0),
	kFrequencyResponseGraph(1),
	kInputOutputCurveGraph(2),
	kFrequencyResponseGainGraph(3),
	kNoiseShapingGraph(4);

	private int value_;
	private GraphId(int value) { value_ = value; }
}
