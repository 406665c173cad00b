/*
 * Lists the video source formats a player can be given.
 */
package com.vk.media.player.video;

public enum VideoSourceType {
    HLS,
    MP4,
    DASH,
    DASH_WEBM
}
