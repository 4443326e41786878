/*
 * Positional list of strings, returned by Parameter.getTextListValues and read with getCount and
 * getItem(index), just as IndexedList is.
 */
package com.quarivik;

public class IndexedTextList implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private IndexedTextList(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native int getCount() throws ArkException;
	public native String getItem(int index) throws ArkException;
}
