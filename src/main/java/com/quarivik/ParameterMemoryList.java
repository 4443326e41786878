/*
 * Positional list of ParameterMemory handles, read with getCount and getItem(index); unlike
 * ParameterList, it offers no lookup by id.
 */
package com.quarivik;

public class ParameterMemoryList implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private ParameterMemoryList(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native int getCount() throws ArkException;
	public native ParameterMemory getItem(int index) throws ArkException;
}
