/*
 * Units a text size can be expressed in: SP or PX.
 */
package com.vk.typography;

public enum TextSizeUnit {
    SP,
    PX;

    public static final TextSizeUnit[] allValues() {
        return new TextSizeUnit[]{SP, PX};
    }
}
