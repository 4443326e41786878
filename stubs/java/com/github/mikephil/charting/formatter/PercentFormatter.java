// Stand-in for MPAndroidChart v3.1.0's PercentFormatter: it only keeps its chart, as this
// stand-in's chart draws no value text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter {

    private final PieChart pieChart;

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }
}
