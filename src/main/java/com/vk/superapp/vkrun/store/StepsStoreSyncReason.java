/*
 * Names why a steps store sync runs: update, save or skip.
 */
package com.vk.superapp.vkrun.store;

public enum StepsStoreSyncReason {
    UPDATE,
    SAVE,
    SKIP;

    public static final StepsStoreSyncReason[] allValues() {
        return new StepsStoreSyncReason[]{UPDATE, SAVE, SKIP};
    }
}
