/*
 * Native handle for talking to a device. It detects and checks a device either synchronously or as
 * begin/end pairs built on AsyncResult, and it connects, disconnects and closes the device. It
 * also exposes flags for muting during communication and for verifying NVM writes. Events reach
 * Java through an EventHandler registered with setEventHandler, and parameter access is locked or
 * unlocked with a four-part key.
 */
package com.quarivik;

public class CommunicationAdaptor implements java.lang.AutoCloseable {
	private long _peer;

	static {
		// Loads SDJava when the class initializes, so the native methods are bound before first
		// use; if the library cannot be found, class initialization fails.
		System.loadLibrary("SDJava");
	}

	private CommunicationAdaptor(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	/**
	 * Each begin call returns an AsyncResult that is handed to the matching end call
	 * (beginCheckDevice to endCheckDevice, beginDetectDevice to endDetectDevice) to get the
	 * boolean or DeviceInfo that the synchronous form returns directly.
	 */
	public native AsyncResult beginCheckDevice() throws ArkException;
	public native AsyncResult beginDetectDevice() throws ArkException;
	public native boolean checkDevice() throws ArkException;
	public native void clearBondTableOnDevice() throws ArkException;
	public native void closeDevice() throws ArkException;
	public native void connect() throws ArkException;
	public native DeviceInfo detectDevice() throws ArkException;
	public native void disconnect() throws ArkException;
	public native boolean endCheckDevice(AsyncResult result) throws ArkException;
	public native DeviceInfo endDetectDevice(AsyncResult result) throws ArkException;
	public native void enterPairingMode() throws ArkException;
	public native int getLastError() throws ArkException;
	public native boolean isMuteDuringCommunication() throws ArkException;
	public native boolean isVerifyNvmWrites() throws ArkException;
	public native void lockParameterAccess() throws ArkException;
	public native void setEventHandler(EventHandler handler) throws ArkException;
	public native void setMuteDuringCommunication(boolean value) throws ArkException;
	public native void setVerifyNvmWrites(boolean value) throws ArkException;
	/**
	 * Takes the key as four separate ints, the same shape that Manufacturing.setParameterLockKey
	 * accepts.
	 */
	public native void unlockParameterAccess(int k0, int k1, int k2, int k3) throws ArkException;
}
