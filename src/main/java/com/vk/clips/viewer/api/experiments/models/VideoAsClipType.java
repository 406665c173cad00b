/*
 * Three modes, which getAll returns as a fresh array in declared order.
 */
package com.vk.clips.viewer.api.experiments.models;

public enum VideoAsClipType {
    OFF,
    SHOW_DEEPLINK,
    SHOW_TIPS;

    public static final VideoAsClipType[] getAll() {
        return new VideoAsClipType[]{OFF, SHOW_DEEPLINK, SHOW_TIPS};
    }
}
