/*
 * Battery icon of the Bluetooth settings screen: the home screen's icon in a green-grey that reads
 * on the light background. Levels of 20 or less still use the warning red.
 */
package com.cyralix.link.ui.components;

import android.content.Context;
import android.util.AttributeSet;

public class BatteryStateForBluetoothSetting extends BatteryState {

    public BatteryStateForBluetoothSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = 0xFF5F7F6F;
    }
}
