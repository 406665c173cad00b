package com.vk.superapp.ui.widgets;

/**
 * How much room a home widget takes: its regular size or the compact one the server may ask for.
 */
public enum SuperAppWidgetSize {
    REGULAR,
    COMPACT;

    /** The size named by the widget's "size" field; a missing or unknown name gives REGULAR. */
    public static SuperAppWidgetSize parse(String name) {
        for (SuperAppWidgetSize size : values()) {
            if (size.name().equalsIgnoreCase(name)) {
                return size;
            }
        }
        return REGULAR;
    }
}
