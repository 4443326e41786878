/*
 * One hearing aid found by a scan: address, name, RSSI, the advertised manufacturer data and the
 * side that was being scanned. The manufacturer data is the 10-character hex string of the scan
 * event: company code "6203", then the side code, checksum and flag bytes. A bonded aid (flag 1)
 * belongs to a binaural pair; when its partner of the other side is found in the same scan the two
 * wrappers are linked with setBleDeviceWrapperPaired, and both are then paired in one go.
 */
package com.cyralix.link.connection;

import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.utils.Hex2BytesEncoder;

public class BLEDeviceWrapper {
    /**
     * Bond state of an aid that belongs to a binaural pair; DeviceRecyclerViewAdapter compares
     * getBondState() with this value.
     */
    public static final int BOND_STATE_BONDED = 1;

    private String address;
    private String name;
    private int rssi;
    private String manufacturingData;
    private HearingAidModel.Side side;
    /**
     * The partner of the other side found in the same scan, or null.
     */
    private BLEDeviceWrapper bleDeviceWrapperPaired;

    public BLEDeviceWrapper(String address, String name, int rssi, String manufacturingData, HearingAidModel.Side side) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.manufacturingData = manufacturingData;
        this.side = side;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public HearingAidModel.Side getSide() {
        return side;
    }

    /**
     * The manufacturer-specific bytes after the company code: [0] side code, [1] checksum,
     * [2] flag. Two aids of one pair have side codes that differ only in bit 0 (e.g. 0x06 and
     * 0x07). Null if the string is not valid hex.
     */
    public byte[] getBytesManufacture() {
        return Hex2BytesEncoder.instance().decode(manufacturingData.substring(4));
    }

    /**
     * The flag byte of the advertisement, unsigned: 1 (BOND_STATE_BONDED) for an aid that belongs
     * to a binaural pair.
     */
    public int getBondState() {
        return getBytesManufacture()[2] & 0xff;
    }

    public boolean isBonded() {
        return getBondState() == BOND_STATE_BONDED;
    }

    public boolean isBondedDeviceFound() {
        return bleDeviceWrapperPaired != null;
    }

    public BLEDeviceWrapper getBleDeviceWrapperPaired() {
        return bleDeviceWrapperPaired;
    }

    public void setBleDeviceWrapperPaired(BLEDeviceWrapper bleDeviceWrapperPaired) {
        this.bleDeviceWrapperPaired = bleDeviceWrapperPaired;
    }
}
