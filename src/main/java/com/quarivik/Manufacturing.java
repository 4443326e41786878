/*
 * Native handle for production work on a device. Its methods bind it to a CommunicationAdaptor,
 * assign a Product and serial ID, set a parameter lock key, and configure or prepare the device.
 * Measurement and calibration work per TransducerPort through level detectors, preamp gain and
 * compensation gain. generateTone and stopTone drive a test tone, and manufacturer data and voice
 * alerts are written as byte arrays.
 */
package com.quarivik;

public class Manufacturing implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private Manufacturing(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	public native void configureDevice() throws ArkException;
	public native void generateTone(int frequency, int level) throws ArkException;
	/**
	 * Reads back the compensation gain that setCompensationGain writes for the same port.
	 */
	public native double getCompensationGainValue(TransducerPort port) throws ArkException;
	public native int getManufacturerDataAreaLength() throws ArkException;
	public native int getNumberOfLevelDetectors() throws ArkException;
	public native int getSampleRate() throws ArkException;
	public native TestBoxList getTestBoxList() throws ArkException;
	public native void initializeDevice(CommunicationAdaptor communications) throws ArkException;
	public native void prepareDeviceForModeling(boolean isManufacturing) throws ArkException;
	public native double readLevelDetector(TransducerPort port) throws ArkException;
	/**
	 * Fills magnitude_db through native code, with count passed separately;
	 * getNumberOfLevelDetectors reports how many detectors exist.
	 */
	public native void readLevelDetectors(int count, double[] magnitude_db) throws ArkException;
	public native double readPreampGain(TransducerPort port) throws ArkException;
	public native void setCompensationGain(TransducerPort port, double gain) throws ArkException;
	/**
	 * The key is four ints, the same shape CommunicationAdaptor.unlockParameterAccess accepts.
	 */
	public native void setParameterLockKey(int k0, int k1, int k2, int k3) throws ArkException;
	public native void setProduct(Product product) throws ArkException;
	public native void setSerialID(int serial) throws ArkException;
	public native void stopTone() throws ArkException;
	/**
	 * offset and count travel alongside the data array; getManufacturerDataAreaLength reports the
	 * length of that area.
	 */
	public native void writeManufacturerData(int offset, int count, byte[] data) throws ArkException;
	public native void writeVoiceAlert(int message_index, byte[] message_data) throws ArkException;
}
