/*
 * Holds the context and the scan's device list handed over by SearchingFragment; nothing reads
 * them yet.
 */
package com.cyralix.link.connection;

import android.content.Context;

import java.util.ArrayList;

public class BLEAdapter {
    private Context context;
    private ArrayList<BLEDeviceWrapper> bleDeviceList;

    public BLEAdapter(Context context, ArrayList<BLEDeviceWrapper> bleDeviceList) {
        this.context = context;
        this.bleDeviceList = bleDeviceList;
    }
}
