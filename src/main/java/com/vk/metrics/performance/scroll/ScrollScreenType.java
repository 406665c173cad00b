/*
 * A fixed set of screen kinds, with no fields or behavior, for scroll performance code.
 */
package com.vk.metrics.performance.scroll;

public enum ScrollScreenType {
    FEED,
    SUPERAPP_FEED,
    DISCOVER,
    DIALOGS,
    DIALOG,
    FRIENDS,
    FEED_VIDEO,
    CLIPS_FEED,
}
