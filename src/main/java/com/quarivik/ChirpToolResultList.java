/*
 * Read-only list of native double results, read by pairing getCount with getItem(index) to fetch
 * values by position.
 */
package com.quarivik;

public class ChirpToolResultList implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private ChirpToolResultList(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native int getCount() throws ArkException;
	public native double getItem(int index) throws ArkException;
}
