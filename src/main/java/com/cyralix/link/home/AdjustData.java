/*
 * Holds one program's adjustment settings, name, left and right volume and frequency, tinnitus,
 * noise reduction, a 360-degree flag, a volume-modified flag and an address, with a getter and
 * setter for each; AdjustUtil loads and saves these objects.
 */
package com.cyralix.link.home;

public class AdjustData {
	private String programName;
	private int volumeLeft;
	private int volumeRight;
	/**
	 * When nothing is stored, AdjustUtil's loaders fill the frequency fields with
	 * FREQUENCY_ZERO_INDEX (5), while its clear methods set them to 0.
	 */
	private int frequencyLeft;
	private int frequencyRight;
	private int tinnitus;
	private int noiseReduction;
	/**
	 * This one field backs two accessor pairs, is360Degree/set360Degree and
	 * isIs360Degree/setIs360Degree, so either pair reads and writes the same value.
	 */
	private boolean is360Degree;
	private boolean isVolumeModified = false;
	/**
	 * AdjustUtil neither reads nor writes this field; it keys the stored settings by the address
	 * last passed to its loadData.
	 */
	private String address;
	
	
	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	public int getVolumeLeft() {
		return volumeLeft;
	}
	public void setVolumeLeft(int volumeLeft) {
		this.volumeLeft = volumeLeft;
	}
	public int getVolumeRight() {
		return volumeRight;
	}
	public void setVolumeRight(int volumeRight) {
		this.volumeRight = volumeRight;
	}
	public int getFrequencyLeft() {
		return frequencyLeft;
	}
	public void setFrequencyLeft(int frequencyLeft) {
		this.frequencyLeft = frequencyLeft;
	}
	public int getFrequencyRight() {
		return frequencyRight;
	}
	public void setFrequencyRight(int frequencyRight) {
		this.frequencyRight = frequencyRight;
	}
	public int getTinnitus() {
		return tinnitus;
	}
	public void setTinnitus(int tinnitus) {
		this.tinnitus = tinnitus;
	}
	public int getNoiseReduction() {
		return noiseReduction;
	}
	public void setNoiseReduction(int noiseReduction) {
		this.noiseReduction = noiseReduction;
	}
	public boolean is360Degree() {
		return is360Degree;
	}
	public void set360Degree(boolean is360Degree) {
		this.is360Degree = is360Degree;
	}
	public boolean isVolumeModified() {
		return isVolumeModified;
	}
	public void setVolumeModified(boolean isVolumeModified) {
		this.isVolumeModified = isVolumeModified;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public boolean isIs360Degree() {
		return is360Degree;
	}
	public void setIs360Degree(boolean is360Degree) {
		this.is360Degree = is360Degree;
	}


	
	
}
