/*
 * Wraps the native list from ProductManager.iOSGetConnectedDevices behind _peer, giving a count
 * and zero-based access to iOSConnectedDevice entries.
 */
package com.quarivik;

public class iOSConnectedDeviceList implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private iOSConnectedDeviceList(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native int getCount() throws ArkException;
    public native iOSConnectedDevice getItem(int zeroBasedIndex) throws ArkException;

}
