/*
 * Native handle for one event returned by EventHandler.getEvent; getType gives its EventType and
 * getData gives its payload as a String.
 */
package com.quarivik;

public class Event implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private Event(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native String getData() throws ArkException;
	public native EventType getType() throws ArkException;
}
