/*
 * Positional list of native frequency samples: getCount gives the size and getItem(index) returns
 * each FreqPoint as its own closeable handle.
 */
package com.quarivik;

public class FreqPointList implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private FreqPointList(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native int getCount() throws ArkException;
	public native FreqPoint getItem(int index) throws ArkException;
}
