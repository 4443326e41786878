/*
 * Wraps a native test box handle. open and isOpen manage access, the generate methods emit a pure
 * tone or a complex signal at a dbSpl level, the measure methods return frequency points, and stop
 * and closeDevice end the work. close calls the native deInit.
 */
package com.quarivik;

public class TestBox implements AutoCloseable {

    static {
        System.loadLibrary("SDJava");
    }

    private long _peer;

    private TestBox(long peer) {
        this._peer = peer;
    }

    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    public native void closeDevice() throws ArkException;
    public native void generateComplexSignal(double dbSpl) throws ArkException;
    public native void generatePureTone(double hz, double dbSpl) throws ArkException;
    public native String getName() throws ArkException;
    public native ParameterList getSettings() throws ArkException;
    public native boolean isOpen() throws ArkException;
    public native FreqPointList measureComplexSignal(int maxErrors,double[] percentDistortion) throws ArkException;
    /**
     * maxErrors is a double here but an int in measureComplexSignal.
     */
    public native FreqPoint measurePureTone(double maxErrors) throws ArkException;
    public native void open() throws ArkException;
    public native void setMagneticFieldMode(boolean enable) throws ArkException;
    public native void stop() throws ArkException;

}
