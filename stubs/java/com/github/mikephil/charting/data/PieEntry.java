// Stand-in for MPAndroidChart v3.1.0's PieEntry: one value of a pie chart.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
