// Stand-in for MPAndroidChart v3.1.0's chart description; this stand-in's chart draws none.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
