/*
 * Native handle to a product library. It reports a description, a library id and a platform name,
 * and lists its products and transducer models. isHasKey reports a key flag, and unlockLibrary
 * passes a password String to native code.
 */
package com.quarivik;

public class Library implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private Library(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native String getDescription() throws ArkException;
	public native int getLibraryId() throws ArkException;
	public native String getPlatformName() throws ArkException;
	public native ProductDefinitionList getProducts() throws ArkException;
	public native TransducerModelList getTransducerModels() throws ArkException;
	public native boolean isHasKey() throws ArkException;
	public native void unlockLibrary(String password) throws ArkException;
}
