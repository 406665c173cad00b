/*
 * Fixed set of three navigation constants; getAll builds a fresh array of them in declaration
 * order.
 */
package com.vk.clips.viewer.impl.feed.view;

public enum OriginalNavigationType {
    ToNextEpisode,
    ToOriginalPlaylist,
    ToOtherOriginals;

    OriginalNavigationType() {
    }

    public static final OriginalNavigationType[] getAll() {
        return new OriginalNavigationType[]{ToNextEpisode, ToOriginalPlaylist, ToOtherOriginals};
    }
}
