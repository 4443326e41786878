/*
 * Positional list of double values, returned by Parameter.getListValues and read with getCount and
 * getItem(index).
 */
package com.quarivik;

public class IndexedList implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private IndexedList(long peer) {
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
