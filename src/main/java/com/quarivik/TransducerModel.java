/*
 * Wraps a native transducer model behind _peer, exposing its id, its TransducerModelType and its
 * data as a FreqPointList.
 */
package com.quarivik;

public class TransducerModel implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private TransducerModel(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    /**
     * Returns void, so any id values reach the caller only through the value array.
     */
    public native void ardId(int elements, int[] value) throws ArkException;
    public native int getArdIdLength() throws ArkException;
    public native FreqPointList getData() throws ArkException;
    public native String getId() throws ArkException;
    public native TransducerModelType getType() throws ArkException;

}
