// Stand-in for MPAndroidChart v3.1.0's MPPointF: a point with float coordinates.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
