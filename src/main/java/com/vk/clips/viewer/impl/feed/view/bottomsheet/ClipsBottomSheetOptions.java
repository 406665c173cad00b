/*
 * Fixed set of sixteen option constants, with getAll listing every one of them.
 */
package com.vk.clips.viewer.impl.feed.view.bottomsheet;

public enum ClipsBottomSheetOptions {
    MAKE_DUET,
    EDIT_PRIVACY_CLIP,
    GO_TO_ARTIST,
    COPY_LINK,
    CLIPS_AUTO_SUBTITLES,
    PUBLISH_NOW,
    EDIT_PUBLICATION_DATE,
    SHARE,
    NOT_INTERESTED,
    ADVERTISER_INFO,
    COPY_AD_MARKER,
    SHOW_STATISTIC,
    REPORT,
    DOWNLOAD,
    REMOVE_CLIP_COMMUNITY,
    REMOVE;

    ClipsBottomSheetOptions() {
    }

    /**
     * A new array is built on each call, so a caller may change it freely; its order matches
     * declaration order, so index i holds the constant whose ordinal() is i.
     */
    public static final ClipsBottomSheetOptions[] getAll() {
        return new ClipsBottomSheetOptions[]{MAKE_DUET, EDIT_PRIVACY_CLIP, GO_TO_ARTIST, COPY_LINK,
                CLIPS_AUTO_SUBTITLES, PUBLISH_NOW, EDIT_PUBLICATION_DATE, SHARE, NOT_INTERESTED, ADVERTISER_INFO,
                COPY_AD_MARKER, SHOW_STATISTIC, REPORT, DOWNLOAD, REMOVE_CLIP_COMMUNITY, REMOVE};
    }
}
