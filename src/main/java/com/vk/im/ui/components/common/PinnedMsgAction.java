/*
 * Enumerates three pinned-message actions; getAll returns them in declaration order in a new
 * array.
 */
package com.vk.im.ui.components.common;

public enum PinnedMsgAction {
    SHOW,
    HIDE,
    UNPIN;

    public static PinnedMsgAction[] getAll() {
        return new PinnedMsgAction[]{
                PinnedMsgAction.SHOW,
                PinnedMsgAction.HIDE,
                PinnedMsgAction.UNPIN
        };
    }
}
