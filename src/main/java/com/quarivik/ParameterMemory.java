/*
 * Native handle for one parameter memory, whose settings come back as a ParameterList from
 * getParameters.
 */
package com.quarivik;

public class ParameterMemory implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private ParameterMemory(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native ParameterList getParameters() throws ArkException;
}
