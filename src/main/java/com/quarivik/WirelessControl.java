/*
 * Wraps a native wireless control handle in _peer, reached from ProductManager.getWirelessControl.
 * setCommunicationAdaptor takes a CommunicationAdaptor. The getters and setters read or change
 * memory, volume, attenuation and battery level, while changeMemory and changeVolume step in a
 * direction chosen by a boolean.
 */
package com.quarivik;

public class WirelessControl implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private WirelessControl(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native void changeMemory(boolean forward) throws ArkException;
    public native void changeVolume(boolean forward) throws ArkException;
    public native int getAuxAttenuation() throws ArkException;
    public native int getBatteryLevel() throws ArkException;
    /**
     * Memory is given as a ParameterSpace here, unlike the int from Product.getCurrentMemory;
     * memoryEnabled takes the same type.
     */
    public native ParameterSpace getCurrentMemory() throws ArkException;
    public native int getEar() throws ArkException;
    public native int getMicAttenuation() throws ArkException;
    public native int getNumberOfMemories() throws ArkException;
    public native int getVolume() throws ArkException;
    public native boolean memoryEnabled(ParameterSpace memory) throws ArkException;
    /**
     * The attenuation setters take a dbSpl int, while setVolume takes a percent.
     */
    public native void setAuxAttenuation(int dbSpl) throws ArkException;
    public native void setCommunicationAdaptor(CommunicationAdaptor communicationAdaptor) throws ArkException;
    public native void setCurrentMemory(ParameterSpace memory) throws ArkException;
    public native void setMicAttenuation(int dbSpl) throws ArkException;
    public native void setVolume(int percent) throws ArkException;

}
