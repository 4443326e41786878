/*
 * LiveDisplay handles reachable by position with getCount and getItem, or by LiveDisplayType with
 * containsId and getById. containsId lets a caller test for a type before calling getById.
 */
package com.quarivik;

public class LiveDisplayList implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private LiveDisplayList(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native boolean containsId(LiveDisplayType id) throws ArkException;
	public native LiveDisplay getById(LiveDisplayType id) throws ArkException;
	public native int getCount() throws ArkException;
	public native LiveDisplay getItem(int index) throws ArkException;
}
