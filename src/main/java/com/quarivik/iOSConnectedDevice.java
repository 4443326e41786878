/*
 * Wraps one native connected-device entry behind _peer, as returned by
 * iOSConnectedDeviceList.getItem, exposing its String id and name; close calls the native deInit.
 */
package com.quarivik;

public class iOSConnectedDevice implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private iOSConnectedDevice(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native String getId() throws ArkException;
    public native String getName() throws ArkException;

}
