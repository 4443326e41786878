/*
 * Native graph instance that GraphDefinition.createGraph produces, tagged with a GraphId.
 * setDomain and calculatePoints each pass an explicit count together with a double array to native
 * code. getGraphSettings returns its settings as a ParameterList.
 */
package com.quarivik;

public class Graph implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private Graph(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native void calculatePoints(int count, double[] inputs) throws ArkException;
	public native ParameterList getGraphSettings() throws ArkException;
	public native GraphId getId() throws ArkException;
	public native void setDomain(int count, double[] data) throws ArkException;
}
