/*
 * Wraps one native product object, loading the SDJava library before use and keeping the native
 * handle in _peer. Device work comes in two styles: blocking calls such as readManufacturerData,
 * and begin methods that return an AsyncResult, which the matching end method takes to collect the
 * outcome. Getters and setters read or change live device state. close releases the wrapper
 * through the native deInit, so the object fits try-with-resources.
 */
package com.quarivik;

public class Product implements AutoCloseable {

    static {
        // Runs once when the class initializes, so the native methods below can be linked when
        // first called.
        System.loadLibrary("SDJava");
    }

    /**
     * Native handle given at construction; the Java code here never reads it again.
     */
    private long _peer;

    /**
     * Private and called by no Java code here, so Product objects reach callers through native
     * methods such as ProductDefinition.createProduct.
     */
    private Product(long peer) {
        this._peer = peer;
    }

    /**
     * Lets try-with-resources end the object's life by handing off to the native deInit.
     */
    @Override
    public void close() {
        deInit();
    }

    private native void deInit();

    /**
     * Each begin method starts an operation and returns an AsyncResult; for log, initialize,
     * manufacturer-data and voice-alert reads, a matching end method below takes that result to
     * finish it.
     */
    public native AsyncResult beginCloseDevice() throws ArkException;
    public native AsyncResult beginConfigureDevice() throws ArkException;
    public native AsyncResult beginGenerateLog(LogType type) throws ArkException;
    public native AsyncResult beginInitializeDevice(CommunicationAdaptor communicationAdaptor) throws ArkException;
    public native AsyncResult beginMuteDevice(boolean enable) throws ArkException;
    public native AsyncResult beginReadManufacturerData(int offset, int length) throws ArkException;
    public native AsyncResult beginReadParameters(ParameterSpace space) throws ArkException;
    public native AsyncResult beginReadVoiceAlertHashes(int index) throws ArkException;
    public native AsyncResult beginReadVoiceAlertsTotalMemory() throws ArkException;
    public native AsyncResult beginReadVoiceAlertsUsedMemory() throws ArkException;
    public native AsyncResult beginResetDevice() throws ArkException;
    public native AsyncResult beginRunChirpTool() throws ArkException;
    public native AsyncResult beginWriteManufacturerData(int offset, int length, byte[] data) throws ArkException;
    public native AsyncResult beginWriteParameters(ParameterSpace memory) throws ArkException;
    public native AsyncResult beginWriteVoiceAlert(int slotNumber, byte[] data) throws ArkException;

    public native void closeDevice() throws ArkException;
    public native void configureDevice() throws ArkException;
    /**
     * Each end method takes the AsyncResult from its own begin call; endGenerateLog returns the
     * log text and endInitializeDevice returns a boolean.
     */
    public native String endGenerateLog(AsyncResult result) throws ArkException;
    public native boolean endInitializeDevice(AsyncResult result) throws ArkException;
    /**
     * Returns void, so any bytes read can reach the caller only through the data array passed in.
     */
    public native void endReadManufacturerData(AsyncResult result, int length, byte[] data) throws ArkException;
    /**
     * Likewise returns void, so the hashes for index can only come back through data.
     */
    public native void endReadVoiceAlertHashes(AsyncResult result, int index, byte[] data) throws ArkException;
    public native int endReadVoiceAlertsTotalMemory(AsyncResult result) throws ArkException;
    public native int endReadVoiceAlertsUsedMemory(AsyncResult result) throws ArkException;

    /**
     * Blocking counterparts of the begin/end pairs above, returning directly what the end methods
     * would.
     */
    public native String generateLog(LogType logType) throws ArkException;
    public native boolean initializeDevice(CommunicationAdaptor communicationAdaptor) throws ArkException;
    public native int readVoiceAlertsTotalMemory() throws ArkException;
    public native int readVoiceAlertsUsedMemory() throws ArkException;
    public native void resetDataLog(LogType logType) throws ArkException;
    /**
     * Same void-with-array contract as endReadManufacturerData, but without an AsyncResult.
     */
    public native void readManufacturerData(int offset, int length, byte[] data) throws ArkException;
    public native void refreshParameters() throws ArkException;
    /**
     * Takes a ParameterSpace, so the space is picked from that enum, for example kActiveMemory or
     * one of kNvmMemory0 to kNvmMemory15.
     */
    public native void readParameters(ParameterSpace memory) throws ArkException;
    public native void readVoiceAlertHashes(int index, byte[] data) throws ArkException;
    public native void resetDevice() throws ArkException;
    public native void muteDevice(boolean enable) throws ArkException;
    public native void playAcousticIndicator(String acousticIndicator) throws ArkException;
    public native void writeManufacturerData(int offset, int length, byte[] data) throws ArkException;
    public native void writeParameters(ParameterSpace memory) throws ArkException;
    public native void writeVoiceAlert(int slotNumber, byte[] data) throws ArkException;

    // Get values from device
    public native int getAlertsCount() throws ArkException;
    public native double getBatteryAverageVoltage() throws ArkException;
    public native ChirpToolStatusType getChirpToolStatus() throws ArkException;
    public native ChirpToolResultList getChirpToolFrequencyResponse() throws ArkException;
    public native ChirpToolResultList getChirpToolImpulseResponse() throws ArkException;
    /**
     * Gives the current memory as a plain int, whereas WirelessControl reports it as a
     * ParameterSpace.
     */
    public native int getCurrentMemory() throws ArkException;
    public native TransducerModel getDefaultTransducerModel(TransducerPort port) throws ArkException;
    public native ProductDefinition getDefinition() throws ArkException;
    public native String getDeviceMACAddress() throws ArkException;
    public native int getEar() throws ArkException;
    public native GraphDefinitionList getGraphs() throws ArkException;
    public native InputSignalType getInputSignal() throws ArkException;
    public native LiveDisplayList getLiveDisplays() throws ArkException;
    public native ParameterMemoryList getMemories() throws ArkException;
    public native double getRMSLevel() throws ArkException;
    public native int getSampleRate() throws ArkException;
    public native ParameterMemory getSystemMemory() throws ArkException;
    public native TransducerModel getTransducerModel(TransducerPort port) throws ArkException;

    // Set values to the device
    public native void setCurrentMemory(int memory) throws ArkException;
    public native void setInputSignal(InputSignalType inputSignal) throws ArkException;
    public native void setTransducerModel(TransducerPort port, TransducerModel model) throws ArkException;
    public native void setTransducerModelData(TransducerPort port, TransducerModelType type, int pairs, double[] hz, double[] db) throws ArkException;

    // Other methods
    public native boolean isClippingIndicator() throws ArkException;
    public native boolean isMuted() throws ArkException;
    public native boolean isRebooted() throws ArkException;
    public native int readArdId() throws ArkException;

}
