// Stand-in for MPAndroidChart v3.1.0's chart legend; this stand-in's chart draws none.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
