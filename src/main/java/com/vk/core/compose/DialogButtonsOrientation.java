/*
 * Lists the two layouts for dialog buttons: side by side or stacked.
 */
package com.vk.core.compose;

public enum DialogButtonsOrientation {
    Horizontal,
    Vertical;

    public static final DialogButtonsOrientation[] allValues() {
        return new DialogButtonsOrientation[]{Horizontal, Vertical};
    }
}
