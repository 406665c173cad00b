/*
 * Names the four actions for an account avatar; all() returns a fresh array in declaration order.
 */
package com.vk.im.ui.components.account.main.vc;

public enum AccountAvatarAction {
    OPEN, MAKE_PHOTO, SELECT_FROM_GALLERY, DELETE;

    public static final AccountAvatarAction[] all() {
        return new AccountAvatarAction[]{OPEN, MAKE_PHOTO, SELECT_FROM_GALLERY, DELETE};
    }
}
