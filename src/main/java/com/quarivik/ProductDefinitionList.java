/*
 * Wraps a native list of product definitions reached through the _peer handle, offering a count,
 * zero-based item lookup, and lookup or membership checks by int id.
 */
package com.quarivik;

public class ProductDefinitionList implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private ProductDefinitionList(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native int getCount() throws ArkException;
    public native ProductDefinition getItem(int zeroBasedIndex) throws ArkException;
    public native ProductDefinition getById(int value) throws ArkException;
    public native boolean containsId(int value) throws ArkException;

}
