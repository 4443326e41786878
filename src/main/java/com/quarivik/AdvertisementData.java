/*
 * Java handle over a native advertisement record that reads its id, manufacturing data and name
 * through native calls and releases it on close.
 */
package com.quarivik;

public class AdvertisementData implements java.lang.AutoCloseable {
	/**
	 * Native handle, assigned in Java only by the private constructor.
	 */
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private AdvertisementData(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native String getId() throws ArkException;
	public native String getManufacturingData() throws ArkException;
	public native String getName() throws ArkException;
}
