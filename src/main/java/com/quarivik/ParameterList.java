/*
 * Parameters addressable by position (getCount, getItem) or by String id (containsId, getById);
 * ParameterMemory.getParameters and Graph.getGraphSettings both return this list.
 */
package com.quarivik;

public class ParameterList implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private ParameterList(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native boolean containsId(String id) throws ArkException;
	public native Parameter getById(String id) throws ArkException;
	public native int getCount() throws ArkException;
	public native Parameter getItem(int index) throws ArkException;
}
