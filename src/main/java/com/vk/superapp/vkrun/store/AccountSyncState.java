/*
 * Lists account sync states: none, sync available, or a changed user or account id.
 */
package com.vk.superapp.vkrun.store;

public enum AccountSyncState {
    NONE,
    SYNC_AVAILABLE,
    NEW_USER_ID,
    NEW_VK_RUN_ACCOUNT_ID;

    public static final AccountSyncState[] allValues() {
        return new AccountSyncState[]{NONE, SYNC_AVAILABLE, NEW_USER_ID, NEW_VK_RUN_ACCOUNT_ID};
    }
}
