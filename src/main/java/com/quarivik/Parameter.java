/*
 * Native handle to one setting that carries metadata (id, name, description, units, short and long
 * module names) and a value. The value comes in int, double and boolean forms, each with a current
 * value and a default; the int and double forms also have a min and max. getType returns its
 * ParameterType, isIsConstant flags a constant, and getListValues and getTextListValues return
 * list values as IndexedList or IndexedTextList.
 */
package com.quarivik;

public class Parameter implements java.lang.AutoCloseable {
	private long _peer;

	static {
		System.loadLibrary("SDJava");
	}

	private Parameter(long peer) {
		_peer = peer;
	}

	@Override
	public void close() {
		deInit();
	}

	private native void deInit();

	/**
	 * The int form is getDefaultValue, getMax, getMin and getValue, written through setValue.
	 */
	public native int getDefaultValue() throws ArkException;
	public native String getDescription() throws ArkException;
	/**
	 * The double form has its own default, min, max and current value, written through
	 * setDoubleValue.
	 */
	public native double getDoubleDefaultValue() throws ArkException;
	public native double getDoubleMax() throws ArkException;
	public native double getDoubleMin() throws ArkException;
	public native double getDoubleValue() throws ArkException;
	public native String getId() throws ArkException;
	public native IndexedList getListValues() throws ArkException;
	public native String getLongModuleName() throws ArkException;
	public native int getMax() throws ArkException;
	public native int getMin() throws ArkException;
	public native String getName() throws ArkException;
	public native String getShortModuleName() throws ArkException;
	public native IndexedTextList getTextListValues() throws ArkException;
	public native ParameterType getType() throws ArkException;
	public native String getUnits() throws ArkException;
	public native int getValue() throws ArkException;
	public native boolean isBooleanDefaultValue() throws ArkException;
	public native boolean isBooleanValue() throws ArkException;
	public native boolean isIsConstant() throws ArkException;
	/**
	 * Each validator pairs with one setter below: isValidBooleanValue with setBooleanValue,
	 * isValidDoubleValue with setDoubleValue, and isValidIntValue with setValue.
	 */
	public native boolean isValidBooleanValue(boolean value) throws ArkException;
	public native boolean isValidDoubleValue(double value) throws ArkException;
	public native boolean isValidIntValue(int value) throws ArkException;
	public native void setBooleanValue(boolean value) throws ArkException;
	public native void setDoubleValue(double value) throws ArkException;
	public native void setValue(int value) throws ArkException;
}
