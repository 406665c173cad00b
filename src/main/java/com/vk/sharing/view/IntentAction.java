package com.vk.sharing.view;

import xsna.SharingStrings;

/**
 * Each action keeps the string resource id of its title, which getTitleRes returns unchanged.
 */
public enum IntentAction {
    SHARE_TO_ALBUM(SharingStrings.share_to_album),
    SHARE_TO_DOCS(SharingStrings.share_to_docs),
    SHARE_TO_WALL(SharingStrings.share_to_wall),
    SHARE_TO_MESSAGE(SharingStrings.share_to_message),
    ADD_TO_MY_VIDEOS(SharingStrings.add_to_my_videos),
    SHARE_EXTERNAL(SharingStrings.share_external);
    
    private final int titleRes;

    IntentAction(int i) {
        this.titleRes = i;
    }

    public int getTitleRes() {
        return this.titleRes;
    }
}
