// Stand-in for the maker's BLE helper, which is not in the tree.
package com.onsemi.androidble;

import ca.soldator.androidble.BleManagerImpl;

/**
 * Ends the BLE manager when the app quits.
 */
public class BleUtil {

    /**
     * BleManagerImpl.DeInit needs a prior Init; GetInstance throws NullPointerException when the
     * manager was never started (or was already ended), and then there is nothing to end.
     */
    public static void BleManager_DeInit() {
        try {
            BleManagerImpl.GetInstance();
        } catch (NullPointerException e) {
            return;
        }
        BleManagerImpl.DeInit();
    }
}
