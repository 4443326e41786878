/*
 * Decodes a product-definition sub-block with a fixed layout: byte 0 length, byte 1 sort, byte 2
 * version, bytes 3–6 a product number, bytes 7–22 a zero-terminated UTF-8 machine string, and
 * bytes 23–28 six function bytes. The constructor reads these in order and hands the function
 * bytes to setFunctionNum, which also unpacks each of them into its own field, so the input must
 * hold at least 29 bytes.
 */
package com.cyralix.link.mda;

import android.util.Log;

import com.cyralix.link.utils.ConvertUtil;

import java.io.UnsupportedEncodingException;

/**
 * Product definition
 *
 */
public class ProductDefinition {

	private static String TAG = "ProductDefinition";

	private int length;
	private int sort;
	private int version;
	// 4 byte
	private long productNum;
	// 16 byte
	private String machineNum;
	// 6 byte
	private byte[] functionNum;

	private int ear;
	private int micNumber;
	private int micIndex;
	private int recIndex;
	private int recId;
	private int controlsType;

	/**
	 * Widths of the multi-byte fields; the read offsets below are sums of these, so changing one
	 * shifts every later field.
	 */
	private int productNumByte = 4;
	private int machineNumByte = 16;
	private int functionNumByte = 6;

	public ProductDefinition(byte[] data) {

		Log.i(TAG, "Product definition: " + ConvertUtil.byteArrToSpacedHex(data));

		int length = ConvertUtil.byteToInt(data[0]);

		setLength(length);

		int sort = ConvertUtil.byteToInt(data[1]);

		setSort(sort);

		int version = ConvertUtil.byteToInt(data[2]);

		setVersion(version);

		byte[] productDetail = new byte[productNumByte];

		System.arraycopy(data, 3, productDetail, 0, productNumByte);

		long productNum = ConvertUtil.byteArrToLong(productDetail);

		setProductNum(productNum);

		byte[] machineNumTemp = new byte[machineNumByte];

		System.arraycopy(data, 3 + productNumByte, machineNumTemp, 0, machineNumByte);

		// Stays null when none of the 16 bytes is zero, in which case machineNum is never set and
		// stays null.
		byte[] machineNumDetail = null;

		// The first zero byte ends the string: bytes 'A','B',0,... give i = 2 and a two-byte
		// string; a zero first byte gives an empty string.
		for (int i = 0; i < machineNumTemp.length; i++) {

			int temp = ConvertUtil.byteToInt(machineNumTemp[i]);

			if (temp == 0) {

				machineNumDetail = new byte[i];

				System.arraycopy(machineNumTemp, 0, machineNumDetail, 0, machineNumDetail.length);

				break;
			}
		}

		if (machineNumDetail != null) {

			try {

				String machineNum = new String(machineNumDetail, "utf-8");

				setMachineNum(machineNum);

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}

		byte[] functionNumDetail = new byte[functionNumByte];

		// Function bytes begin at 3 + 4 + 16 = 23.
		System.arraycopy(data, 3 + productNumByte + machineNumByte, functionNumDetail, 0, functionNumByte);

		setFunctionNum(functionNumDetail);
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getProductNum() {
		return productNum;
	}

	public void setProductNum(long productNum) {
		this.productNum = productNum;
	}

	public String getMachineNum() {
		return machineNum;
	}

	public void setMachineNum(String machineNum) {
		this.machineNum = machineNum;
	}

	public byte[] getFunctionNum() {
		return functionNum;
	}

	/**
	 * Keeps the given array as is and decodes its positions 0 to 5 into ear, micNumber, micIndex,
	 * recIndex, recId and controlsType, so it needs at least six bytes and calling it again
	 * overwrites all six fields.
	 */
	public void setFunctionNum(byte[] functionNum) {
		this.functionNum = functionNum;

		int ear = ConvertUtil.byteToInt(this.functionNum[0]);

		setEar(ear);

		int micNumber = ConvertUtil.byteToInt(this.functionNum[1]);

		setMicNumber(micNumber);

		int micIndex = ConvertUtil.byteToInt(this.functionNum[2]);

		setMicIndex(micIndex);

		int recIndex = ConvertUtil.byteToInt(this.functionNum[3]);

		setRecIndex(recIndex);

		int recId = ConvertUtil.byteToInt(this.functionNum[4]);

		setRecId(recId);

		int controlsType = ConvertUtil.byteToInt(this.functionNum[5]);

		setControlsType(controlsType);
	}

	public int getEar() {
		return ear;
	}

	public void setEar(int ear) {
		this.ear = ear;
	}

	public int getMicNumber() {
		return micNumber;
	}

	public void setMicNumber(int micNumber) {
		this.micNumber = micNumber;
	}

	public int getMicIndex() {
		return micIndex;
	}

	public void setMicIndex(int micIndex) {
		this.micIndex = micIndex;
	}

	public int getRecIndex() {
		return recIndex;
	}

	public void setRecIndex(int recIndex) {
		this.recIndex = recIndex;
	}

	public int getRecId() {
		return recId;
	}

	public void setRecId(int recId) {
		this.recId = recId;
	}

	public int getControlsType() {
		return controlsType;
	}

	public void setControlsType(int controlsType) {
		this.controlsType = controlsType;
	}

	@Override
	public String toString() {

		// Function bytes are shown as hex followed by their decoded values.
		return "length:" + length + ", sort:" + sort + ", version:" + version + ", productNum:" + productNum + ", machineNum:" + machineNum + ", functionNum:"
				+ ConvertUtil.byteArrToHex(functionNum) + " " + "{" + "ear:" + ear + ", micNumber:" + micNumber + ", micIndex:" + micIndex + ", recIndex:"
				+ recIndex + ", recId:" + recId + ", controlsType:" + controlsType + "}";
	}
}
