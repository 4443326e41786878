/*
 * Native handle describing a detected device, returned by CommunicationAdaptor.detectDevice and
 * endDetectDevice. Getters report chip, hybrid, serial, library and product identifiers as ints,
 * and firmware and radio versions as Strings. isIsValid and isParameterLockState report two status
 * flags.
 */
package com.quarivik;

public class DeviceInfo implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private DeviceInfo(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	/**
	 * The chip id comes back as a raw int, not as a ChipId constant.
	 */
	public native int getChipId() throws ArkException;
	public native int getChipVersion() throws ArkException;
	public native String getFirmwareId() throws ArkException;
	public native String getFirmwareVersion() throws ArkException;
	public native int getHybridId() throws ArkException;
	public native int getHybridRevision() throws ArkException;
	public native int getHybridSerial() throws ArkException;
	public native int getLibraryId() throws ArkException;
	public native int getProductId() throws ArkException;
	public native String getRadioApplicationVersion() throws ArkException;
	public native String getRadioBootloaderVersion() throws ArkException;
	public native String getRadioSoftDeviceVersion() throws ArkException;
	public native int getSerialId() throws ArkException;
	public native boolean isIsValid() throws ArkException;
	public native boolean isParameterLockState() throws ArkException;
}
