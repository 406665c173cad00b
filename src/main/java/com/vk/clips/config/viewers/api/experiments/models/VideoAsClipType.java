/*
 * Lists three modes for showing a video as a clip: off, a deep link, or tips.
 */
package com.vk.clips.config.viewers.api.experiments.models;

public enum VideoAsClipType {
    OFF,
    SHOW_DEEPLINK,
    SHOW_TIPS;

    public static final VideoAsClipType[] allValues() {
        return new VideoAsClipType[]{OFF, SHOW_DEEPLINK, SHOW_TIPS};
    }
}
