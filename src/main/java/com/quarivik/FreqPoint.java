/*
 * Native handle for one frequency sample that exposes frequency, magnitude and phase as doubles;
 * FreqPointList.getItem returns these.
 */
package com.quarivik;

public class FreqPoint implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private FreqPoint(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native double getFrequency() throws ArkException;
	public native double getMagnitude() throws ArkException;
	public native double getPhase() throws ArkException;
}
