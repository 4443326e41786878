/*
 * Wraps a native list of test boxes behind _peer, giving a count, zero-based item access, and
 * lookup or membership checks keyed by a String id rather than the int ids ProductDefinitionList
 * uses.
 */
package com.quarivik;

public class TestBoxList implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private TestBoxList(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native int getCount() throws ArkException;
    public native TestBox getItem(int zeroBasedIndex) throws ArkException;
    public native TestBox getById(String value) throws ArkException;
    public native boolean containsId(String value) throws ArkException;

}
