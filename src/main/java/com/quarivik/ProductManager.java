/*
 * Acts as the entry point to the native layer. getInstance is the only static factory and the
 * constructor is private, so it is the one way shown to obtain a ProductManager. From that
 * instance, callers reach communication adaptors, libraries, event handling, manufacturing and
 * wireless control objects. Wireless scanning is split into beginScanForWirelessDevices, which
 * returns an AsyncResult, and endScanForWirelessDevices, which turns that result into a ScanList.
 */
package com.quarivik;

public class ProductManager implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private ProductManager(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();
    public static native ProductManager getInstance() throws ArkException;
    public native AsyncResult beginScanForWirelessDevices(WirelessProgrammerType programmerType, String adaptorId, CommunicationPort communicationPort, String identifier, boolean showAllDevices) throws ArkException;
    public native CommunicationAdaptor createCommunicationInterface(String identifier,CommunicationPort communicationPort,String options) throws ArkException;
    public native CommunicationAdaptor createWirelessCommunicationInterface(String options) throws ArkException;
    public native ScanList endScanForWirelessDevices(AsyncResult result) throws ArkException;
    public native String getBLEDriverPath() throws ArkException;
    public native int getCommunicationInterfaceCount() throws ArkException;
    public native String getCommunicationInterfaceString(int zeroBasedIndex) throws ArkException;
    /**
     * getErrorString and getDetailedErrorString take an int code, while the FromName variants take
     * a name; getErrorCodeFromName maps a name back to its code.
     */
    public native String getDetailedErrorString(int value) throws ArkException;
    public native String getDetailedErrorStringFromName(String name) throws ArkException;
    public native int getErrorCodeFromName(String name) throws ArkException;
    public native String getErrorString(int value) throws ArkException;
    public native EventHandler getEventHandler() throws ArkException;
    public native Manufacturing getManufacturing() throws ArkException;
    public native int getVersion() throws ArkException;
    public native WirelessControl getWirelessControl() throws ArkException;
    public native iOSConnectedDeviceList iOSGetConnectedDevices() throws ArkException;
    public native Library loadLibraryFromFile(String binaryDataFilePath) throws ArkException;
    public native void setBLEDriverPath(String folderPath) throws ArkException;

}
