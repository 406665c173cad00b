package com.vk.superapp.ui.widgets;

/**
 * What a widget's header shows on its right: nothing, the app's icon or a chevron.
 */
public enum HeaderRightImageType {
    NONE,
    APP_ICON,
    CHEVRON;

    public static HeaderRightImageType parse(String name) {
        for (HeaderRightImageType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NONE;
    }
}
