package com.vk.core.view.text.strategies;

/**
 * Two-value enum; all() returns a new array of both values in declaration order.
 */
public enum ExpandMeasureStrategy {
    TextLine,
    ShowMoreLine;

    ExpandMeasureStrategy() {
    }

    public static final ExpandMeasureStrategy[] all() {
        return new ExpandMeasureStrategy[]{TextLine, ShowMoreLine};
    }
}
