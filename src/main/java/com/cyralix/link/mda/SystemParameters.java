/*
 * Decodes a system-parameters sub-block: byte 0 length, byte 1 function code, byte 2 version, byte
 * 3 a feedback flag, then one bitmask byte for eight programs, one for eight org programs and two
 * for sixteen ext programs. The constructor runs parse, which fills the flag arrays in place and
 * derives extProgramId from the ext flags. equals and hashCode compare every field, arrays by
 * content, so two objects parsed from equal bytes are equal.
 */
package com.cyralix.link.mda;

import android.util.Log;

import com.cyralix.link.utils.ConvertUtil;

import java.util.Arrays;

public class SystemParameters {

	private static String TAG = "SystemParameters";

	private int length;
	private int functionCode;
	private int version;
	private boolean feedBack = false;
	/**
	 * Arrays are sized 8, 8 and 16 to match the bits parse reads; parse writes into them rather
	 * than replacing them.
	 */
	private boolean[] programs = new boolean[]{false,false,false,false,false,false,false,false};
	private boolean[] orgProgrames = new boolean[]{false,false,false,false,false,false,false,false};
	private boolean[] extPrograms = new boolean[]{false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
	private int extProgramId;

	
	/**
	 * Lets a subclass refuse equality with this class; equals checks it on the other object to
	 * stay symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof SystemParameters;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SystemParameters))
			return false;
		SystemParameters other = (SystemParameters) o;
		if (!other.canEqual(this))
			return false;
		if (this.getLength() != other.getLength())
			return false;
		if (this.getFunctionCode() != other.getFunctionCode())
			return false;
		if (this.getVersion() != other.getVersion())
			return false;
		if (this.isFeedBack() != other.isFeedBack())
			return false;
		if (!Arrays.equals(this.getPrograms(), other.getPrograms()))
			return false;
		if (!Arrays.equals(this.getOrgProgrames(), other.getOrgProgrames()))
			return false;
		if (!Arrays.equals(this.getExtPrograms(), other.getExtPrograms()))
			return false;
		return this.getExtProgramId() == other.getExtProgramId();
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getLength();
		result = result * PRIME + this.getFunctionCode();
		result = result * PRIME + this.getVersion();
		// Feedback is hashed as the constants 79 or 97 instead of 1 or 0.
		result = result * PRIME + (this.isFeedBack() ? 79 : 97);
		result = result * PRIME + Arrays.hashCode(this.getPrograms());
		result = result * PRIME + Arrays.hashCode(this.getOrgProgrames());
		result = result * PRIME + Arrays.hashCode(this.getExtPrograms());
		result = result * PRIME + this.getExtProgramId();
		return result;
	}

	public void setExtProgramId(int extProgramId) {

		this.extProgramId = extProgramId;

	}

	public void setExtPrograms(boolean[] extPrograms) {

		this.extPrograms = extPrograms;

	}

	public void setFeedBack(boolean feedBack) {

		this.feedBack = feedBack;

	}

	public void setFunctionCode(int functionCode) {

		this.functionCode = functionCode;

	}

	public void setLength(int length) {

		this.length = length;

	}

	public void setOrgProgrames(boolean[] orgProgrames) {

		this.orgProgrames = orgProgrames;

	}

	public void setPrograms(boolean[] programs) {

		this.programs = programs;

	}

	public void setVersion(int version) {

		this.version = version;

	}

	public int getLength() {
		return length;
	}

	public int getFunctionCode() {
		return functionCode;
	}

	public int getVersion() {
		return version;
	}

	public boolean isFeedBack() {
		return feedBack;
	}

	public boolean[] getPrograms() {
		return programs;
	}

	public boolean[] getOrgProgrames() {
		return orgProgrames;
	}

	public boolean[] getExtPrograms() {
		return extPrograms;
	}

	public int getExtProgramId() {
		return extProgramId;
	}

	public SystemParameters(byte[] data) {

		parse(data);

		Log.i(TAG, "System parameters: " + ConvertUtil.byteArrToSpacedHex(data));

	}

	private void parse(byte[] data) {

		int pos = 0;

		this.length = ConvertUtil.byteToInt(data[pos++]);
		this.functionCode = ConvertUtil.byteToInt(data[pos++]);
		this.version = ConvertUtil.byteToInt(data[pos++]);
		// Only the exact value 1 counts as on; every other value gives false.
		this.feedBack = ConvertUtil.byteToInt(data[pos++]) == 1 ? true : false;

		byte value = data[pos++];

		for (int i = 0; i < programs.length; i++) {

			// Bit i, least significant first: a mask byte of 0x05 sets programs[0] and
			// programs[2]. For i = 7 the cast gives -128, and the sign extension of both operands
			// still makes the test true only when the top bit is set.
			byte b = (byte) (1 << i);

			if ((value & b) == b) {

				programs[i] = true;
			} else {

				programs[i] = false;
			}
		}

		byte value1 = data[pos++];

		for (int i = 0; i < orgProgrames.length; i++) {

			byte b = (byte) (1 << i);

			if ((value1 & b) == b) {

				orgProgrames[i] = true;
			} else {

				orgProgrames[i] = false;
			}
		}

		// The first ext byte fills flags 0–7 and the second flags 8–15, so data needs at least
		// eight bytes in all.
		for (int j = 0; j < 2; j++) {

			byte value2 = data[pos++];

			for (int i = 0; i < 8; i++) {

				byte b = (byte) (1 << i);

				if ((value2 & b) == b) {

					extPrograms[j * 8 + i] = true;
				} else {

					extPrograms[j * 8 + i] = false;
				}
			}
		}

		extProgramId = getExtProgramId(extPrograms);
		Log.e(TAG, "extProgramId = " + extProgramId);
	}

	/**
	 * Returns the 1-based position of the first true flag, or -1 if none: with only extPrograms[9]
	 * true the result is 10.
	 */
	private int getExtProgramId(boolean[] booleans) {

		int id = -1;

		for (int i = 0; i < booleans.length; i++) {

			if (booleans[i]) {

				id = i + 1;
				break;
			}
		}

		return id;
	}

	@Override
	public String toString() {

		// Leaves out the program flags and extProgramId.
		return "length:" + length + ", functionCode:" + functionCode + ", version:" + version + ", feedBack:" + feedBack;
	}
}
