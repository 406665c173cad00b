/*
 * Defines sync modes keyed by a string id. fromId scans a cached values array and returns the
 * matching mode, or null for an unknown id.
 */
package com.vk.im.engine.models.sync

/**
 * Модель режимов синхронизации
 */
enum class SyncMode(val id: String) {
    LIGHT("light"),
    FULL("full");

    companion object {
        private val VALUES = SyncMode.values()

        fun fromId(id: String): SyncMode? {
            for (mode in VALUES) {
                if (mode.id == id) {
                    return mode
                }
            }
            return null
        }

    }
}
