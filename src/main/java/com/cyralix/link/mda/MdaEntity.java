/*
 * Parses a version-0 MDA block: bytes 1–2 give its total length, byte 3 a series value, and from
 * offset 4 come a product-definition sub-block and then a system-parameters sub-block, each
 * starting with its own length and type byte. Each sub-block is built only when its type byte
 * matches (1 and 2), and a wrong version or any zero length logs an error and returns early,
 * leaving the remaining fields at 0 or null.
 */
package com.cyralix.link.mda;

import android.util.Log;

import com.cyralix.link.utils.ConvertUtil;

public class MdaEntity {

	private static final String TAG = "MdaEntity";

	public static final int LENGTH_OF_MDA = 512;
	private int mdaVersion;
	private int mdaLength;
	// 固定长度2个字节
	private int mdaLengthByte = 2;
	private int seriesName;
	private ProductDefinition productDefinition;
	private SystemParameters systemParameters;

	public MdaEntity(byte[] data) {

		int mdaVersion = data[0];

		if (mdaVersion != 0x00) {

			Log.e(TAG, "MDA version is wrong");

			return;
		}

		setMdaVersion(mdaVersion);

		byte[] mdaLengthDetail = new byte[mdaLengthByte];

		System.arraycopy(data, 1, mdaLengthDetail, 0, mdaLengthDetail.length);

		int mdaLength = ConvertUtil.byteArrToInt(mdaLengthDetail);

		if (mdaLength == 0) {

			Log.e(TAG, "MDA length is 0");

			return;
		}

		setMdaLength(mdaLength);

		byte[] mdaDetail = new byte[mdaLength];

		// Copies from offset 0, so mdaDetail keeps the version and length header and the offsets
		// below count from the start of the block; data must hold at least mdaLength bytes or
		// arraycopy throws.
		System.arraycopy(data, 0, mdaDetail, 0, mdaLength);

		Log.i(TAG, "MDA data : " + ConvertUtil.byteArrToSpacedHex(mdaDetail));

		int seriesName = ConvertUtil.byteToInt(mdaDetail[3]);

		setSeriesName(seriesName);

		int productDefinitionLength = ConvertUtil.byteToInt(mdaDetail[4]);

		if (productDefinitionLength == 0) {

			Log.e(TAG, "Product definition length is 0");

			return;
		}

		int productBlockType = ConvertUtil.byteToInt(mdaDetail[5]);

		// A different type leaves productDefinition null, but its length is still used below to
		// find the next sub-block.
		if (1 == productBlockType) {

			byte[] productDefinitionDetail = new byte[productDefinitionLength];

			// Starts at offset 4, so the product bytes include their own length and type byte,
			// meaning that length counts the header too.
			System.arraycopy(mdaDetail, 4, productDefinitionDetail, 0, productDefinitionDetail.length);

			productDefinition = new ProductDefinition(productDefinitionDetail);

			setProductDefinition(productDefinition);
		}

		// The system sub-block follows directly: with a product length of 30, its length is read
		// at index 34 and its type at 35.
		int systemParametersLength = ConvertUtil.byteToInt(mdaDetail[4 + productDefinitionLength]);

		if (systemParametersLength == 0) {

			Log.e(TAG, "System parameters length is 0");

			return;
		}

		int systemBlockType = ConvertUtil.byteToInt(mdaDetail[4 + productDefinitionLength + 1]);

		if (2 == systemBlockType) {

			byte[] systemParameters = new byte[systemParametersLength];

			System.arraycopy(mdaDetail, 4 + productDefinitionLength, systemParameters, 0, systemParameters.length);

			this.systemParameters = new SystemParameters(systemParameters);

			setSystemParameters(this.systemParameters);
		}
	}

	public int getMdaVersion() {
		return mdaVersion;
	}

	public void setMdaVersion(int mdaVersion) {
		this.mdaVersion = mdaVersion;
	}

	public int getMdaLength() {
		return mdaLength;
	}

	public void setMdaLength(int mdaLength) {
		this.mdaLength = mdaLength;
	}

	public int getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(int seriesName) {
		this.seriesName = seriesName;
	}

	public ProductDefinition getProductDefinition() {
		return productDefinition;
	}

	public void setProductDefinition(ProductDefinition productDefinition) {
		this.productDefinition = productDefinition;
	}

	public SystemParameters getSystemParameters() {
		return systemParameters;
	}

	public void setSystemParameters(SystemParameters systemParameters) {
		this.systemParameters = systemParameters;
	}

	@Override
	public String toString() {
		return "MdaEntity mdaVersion:" + mdaVersion + ", mdaLength:" + mdaLength + ", seriesName:" + seriesName + ", productDefinition:{"
				+ (productDefinition == null ? null : productDefinition.toString()) + "}, systemParameters:{"
				+ (systemParameters == null ? null : systemParameters.toString()) + "}";
	}

}
