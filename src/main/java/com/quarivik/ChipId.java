/*
 * Chip identifiers with numeric codes that do not follow declaration order, so value_ differs from
 * ordinal(): kUnknownChipId has ordinal 0 but value -1.
 */
package com.quarivik;

public enum ChipId {
	kUnknownChipId(-1),
	kParagonChipId(0x44),
	kDuetChipId(0x40),
	kFoundationChipId(0x41),
	kVoyageurChipId(0x42),
	kWolverineChipId(0xC2),
	kGP522ChipId(0x900),
	kGP523ChipId(0x3500),
	kER102ChipId(0x3000),
	kNP5ChipId(6);

	private int value_;
	private ChipId(int value) { value_ = value; }
}
