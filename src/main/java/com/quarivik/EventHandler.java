/*
 * Native handle registered through CommunicationAdaptor.setEventHandler; getEvent returns an
 * Event, itself a closeable handle.
 */
package com.quarivik;

public class EventHandler implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private EventHandler(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native Event getEvent() throws ArkException;
}
