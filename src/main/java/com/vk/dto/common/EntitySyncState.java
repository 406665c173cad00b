/*
 * Sync state of an entity (MISSED, EXPIRED or ACTUAL), with checks for the first two.
 */
package com.vk.dto.common;

public enum EntitySyncState {
    MISSED,
    EXPIRED,
    ACTUAL;

    public final boolean isExpired() {
        return this == EXPIRED;
    }

    public final boolean isMissed() {
        return this == MISSED;
    }
}
