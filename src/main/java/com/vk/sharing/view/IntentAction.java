/*
 * Pairs each sharing action with a string resource id fixed at construction, which getTitleRes
 * returns unchanged; the enum holds no other state.
 */
package com.vk.sharing.view;

import xsna.R;

public enum IntentAction {
    SHARE_TO_ALBUM(R.string.share_to_album),
    SHARE_TO_DOCS(R.string.share_to_docs),
    SHARE_TO_WALL(R.string.share_to_wall),
    SHARE_TO_MESSAGE(R.string.share_to_message),
    ADD_TO_MY_VIDEOS(R.string.add_to_my_videos),
    SHARE_EXTERNAL(R.string.share_external);
    
    private final int titleRes;

    IntentAction(int i) {
        this.titleRes = i;
    }

    public int getTitleRes() {
        return this.titleRes;
    }
}
