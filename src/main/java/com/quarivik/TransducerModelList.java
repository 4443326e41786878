/*
 * Wraps a native list of transducer models behind _peer. Entries are found by zero-based index or
 * by id, and contains and getByIdAndType both take the id and type together.
 */
package com.quarivik;

public class TransducerModelList implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private TransducerModelList(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native int getCount() throws ArkException;
    public native TransducerModel getItem(int zeroBasedIndex) throws ArkException;
    public native boolean contains(String id, TransducerModelType type) throws ArkException;
    public native TransducerModel getByIdAndType(String id, TransducerModelType type) throws ArkException;

}
