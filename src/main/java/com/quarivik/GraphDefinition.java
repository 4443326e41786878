/*
 * Graph definition keyed by GraphId; createGraph builds a Graph, returned as a separate closeable
 * handle.
 */
package com.quarivik;

public class GraphDefinition implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private GraphDefinition(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native Graph createGraph() throws ArkException;
	public native GraphId getId() throws ArkException;
}
