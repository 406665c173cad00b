/*
 * Stand-in for WilliamChart's (com.db.chart) BarSet: a chart set drawn as bars or pie slices.
 */
package com.db.chart.model;

public class BarSet extends ChartSet {
    public BarSet(String label, String[] labels, float[] values) {
        super(label, labels, values);
    }
}
