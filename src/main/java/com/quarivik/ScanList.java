/*
 * Holds the native results of a wireless scan from ProductManager.endScanForWirelessDevices,
 * exposing a count and zero-based AdvertisementData items through the _peer handle.
 */
package com.quarivik;

public class ScanList implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private ScanList(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native int getCount() throws ArkException;
    public native AdvertisementData getItem(int zeroBasedIndex) throws ArkException;

}
