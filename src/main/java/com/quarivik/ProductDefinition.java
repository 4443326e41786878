/*
 * Wraps a native product definition held through _peer, loading SDJava first. It creates Product
 * objects via createProduct and updates a device either in one blocking call or through
 * beginUpdateDevice and endUpdateDevice, which share an AsyncResult. It also reports fixed facts
 * such as the number of memories and the manufacturer data area length. close hands off to the
 * native deInit.
 */
package com.quarivik;

public class ProductDefinition implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private ProductDefinition(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native AsyncResult beginUpdateDevice(CommunicationAdaptor communicationAdaptor) throws ArkException;
    public native AsyncResult beginUpdateMFiInfoOnDevice(String userText, int storageDestination, CommunicationAdaptor communicationAdaptor) throws ArkException;
    public native Product createProduct () throws ArkException;
    /**
     * Takes the AsyncResult from beginUpdateDevice and yields the same String that updateDevice
     * returns directly.
     */
    public native String endUpdateDevice(AsyncResult results) throws ArkException;
    public native String updateDevice(CommunicationAdaptor communicationAdaptor) throws ArkException;
    public native String updateMFiInfoOnDevice(String userText, int storageDestination, CommunicationAdaptor communicationAdaptor) throws ArkException;

    public native int getLibraryId() throws ArkException;
    public native boolean isHasUpdate() throws ArkException;
    public native String getUpdateFirmwareId() throws ArkException;
    public native String getUpdateFirmwareVersion() throws ArkException;
    public native String getDescription() throws ArkException;
    public native int getProductId() throws ArkException;
    public native int getNumberOfMemories() throws ArkException;
    public native int getManufacturerDataAreaLength() throws ArkException;
    public native DeviceCompatibility getDeviceCompatibility(CommunicationAdaptor communicationAdaptor) throws ArkException;

}
