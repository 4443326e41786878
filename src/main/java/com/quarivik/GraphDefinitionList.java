/*
 * GraphDefinition handles reachable two ways: by position with getCount and getItem, or by GraphId
 * with containsId and getById. containsId lets a caller test for an id before calling getById.
 */
package com.quarivik;

public class GraphDefinitionList implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private GraphDefinitionList(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native boolean containsId(GraphId id) throws ArkException;
	public native GraphDefinition getById(GraphId id) throws ArkException;
	public native int getCount() throws ArkException;
	public native GraphDefinition getItem(int index) throws ArkException;
}
