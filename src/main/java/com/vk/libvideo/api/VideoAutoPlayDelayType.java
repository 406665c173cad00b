/*
 * Five autoplay delay types; allDelayTypes returns them in a new array, in declaration order.
 */
package com.vk.libvideo.api;

public enum VideoAutoPlayDelayType
{
    CATALOG,
    FEED,
    FEED_RECOMMENDED,
    WALL,
    DISCOVER;

    public static final VideoAutoPlayDelayType[] allDelayTypes() {
        return new VideoAutoPlayDelayType[] { CATALOG, FEED, FEED_RECOMMENDED, WALL, DISCOVER };
    }
}
