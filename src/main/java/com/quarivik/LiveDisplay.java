/*
 * Native handle for one live display, identified by a LiveDisplayType and a name. start and stop
 * control it, and read returns its output as a String.
 */
package com.quarivik;

public class LiveDisplay implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private LiveDisplay(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native String getName() throws ArkException;
	public native LiveDisplayType getType() throws ArkException;
	public native String read() throws ArkException;
	public native void start() throws ArkException;
	public native void stop() throws ArkException;
}
