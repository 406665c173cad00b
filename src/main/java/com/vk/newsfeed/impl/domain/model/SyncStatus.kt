/*
 * Three-state progress marker for synchronisation; no transitions are defined here.
 */
package com.vk.newsfeed.impl.domain.model

public enum class SyncStatus {
    NOT_SYNCED,
    SYNC_IN_PROGRESS,
    SYNCED,
}
