/*
 * Stand-in for WilliamChart's (com.db.chart) data set: a named list of entries, shown or hidden,
 * with its largest entry and the sum of its values. Only the members the project calls.
 */
package com.db.chart.model;

import java.util.ArrayList;
import java.util.Objects;

public abstract class ChartSet {
    public final String label;
    private final ArrayList<ChartEntry> entries = new ArrayList<>();
    private boolean visible = true;

    protected ChartSet(String label, String[] labels, float[] values) {
        if (labels.length != values.length) {
            throw new IllegalArgumentException("labels and values differ in size");
        }
        this.label = label;
        for (int i = 0; i < labels.length; i++) {
            entries.add(new ChartEntry(labels[i], values[i]));
        }
    }

    public ArrayList<ChartEntry> getEntries() {
        return entries;
    }

    /** The entry with the largest value; throws on an empty set. */
    public ChartEntry getMax() {
        ChartEntry max = entries.get(0);
        for (ChartEntry e : entries) {
            if (e.getValue() > max.getValue()) {
                max = e;
            }
        }
        return max;
    }

    public float getTotal() {
        float total = 0f;
        for (ChartEntry e : entries) {
            total += e.getValue();
        }
        return total;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(((ChartSet) o).label, label) && ((ChartSet) o).entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, entries);
    }
}
