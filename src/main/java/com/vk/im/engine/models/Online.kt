/*
 * Lists the kinds of online presence, each with a numeric id and whether it counts as online, and
 * looks one up by id.
 */
package com.vk.im.engine.models

import android.util.SparseArray

enum class Online(val id: Int, val isOnline: Boolean) {

    NONE(id = 0, isOnline = false),

    WEB(id = 1, isOnline = true),

    MOBILE(id = 2, isOnline = true),

    VK_MOBILE(id = 3, isOnline = true);

    companion object {

        /**
         * Filled lazily by fromId. Ids with no match are never stored, so each such call scans
         * again and throws IllegalArgumentException.
         */
        private val cache = SparseArray<Online>(values().size)

        fun fromId(id: Int): Online {
            return cache[id] ?: run {
                val result = values().find { it.id == id } ?: throw IllegalArgumentException(
                    "Illegal id: $id"
                )
                cache.put(id, result)
                result
            }
        }
    }
}
