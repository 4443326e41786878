/*
 * Handle to a native operation in progress. The begin methods of CommunicationAdaptor return it,
 * and it is passed back to their end methods. Meanwhile callers can compare getProgressValue
 * against getProgressMaximum, ask whether it finished or was canceled, or cancel it.
 */
package com.quarivik;

public class AsyncResult implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private AsyncResult(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native void cancel() throws ArkException;
	public native void getResult() throws ArkException;
	public native int getProgressMaximum() throws ArkException;
	public native int getProgressValue() throws ArkException;
	public native boolean isIsCanceled() throws ArkException;
	public native boolean isIsFinished() throws ArkException;
}
