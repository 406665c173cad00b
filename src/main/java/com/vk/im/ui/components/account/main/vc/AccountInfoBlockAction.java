/*
 * Names the three actions for the account info block; all() returns a fresh array in declaration
 * order.
 */
package com.vk.im.ui.components.account.main.vc;

public enum AccountInfoBlockAction {
    COPY_SCREEN_NAME, COPY_PHONE_NUMBER, SHARE_ACCOUNT_LINK;

    public static final AccountInfoBlockAction[] all() {
        return new AccountInfoBlockAction[]{COPY_SCREEN_NAME, COPY_PHONE_NUMBER, SHARE_ACCOUNT_LINK};
    }
}
