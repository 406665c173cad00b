/*
 * Enumerates eleven clip-feed tooltip kinds; SCROLL_ONBOARDING is the one the onboarding delegate
 * checks before showing its first-clip hint.
 */
package com.vk.clips.viewer.api.utils;

public enum ClipFeedTooltip$ClipFeedTooltipType {
    SUBSCRIBE,
    SHARE,
    ORIGINAL_TRACK,
    SOUND_CANNOT_BE_USED,
    DOWNLOAD,
    SCROLL,
    CONSTRUCTOR,
    LIKE,
    SCROLL_ONBOARDING,
    DOUBLE_TAP_ONBOARDING,
    LONG_TAP_ONBOARDING;

}
