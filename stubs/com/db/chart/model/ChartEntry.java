/*
 * Stand-in for WilliamChart's (com.db.chart, a chart library Maven Central doesn't serve) chart
 * entry: a labelled value. Only the members the project calls.
 */
package com.db.chart.model;

import java.util.Objects;

public class ChartEntry {
    private final String label;
    private final float value;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChartEntry && Objects.equals(((ChartEntry) o).label, label) && ((ChartEntry) o).value == value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, value);
    }
}
