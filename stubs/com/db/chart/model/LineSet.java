/*
 * Stand-in for WilliamChart's (com.db.chart) LineSet: a chart set drawn as a line.
 */
package com.db.chart.model;

public class LineSet extends ChartSet {
    public LineSet(String label, String[] labels, float[] values) {
        super(label, labels, values);
    }
}
