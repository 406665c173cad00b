/*
 * Maps the strings "profile", "group" and "video" to constants; `fromValue` returns the first
 * constant whose value equals its input, or null for a null or unknown string.
 */
package com.vk.catalog.core.api.dto

enum class ContentType(val value: String) {

    PROFILE("profile"),
    GROUP("group"),
    VIDEO("video");

    companion object {

        fun fromValue(value: String?): ContentType? {
            return try {
                for (con in values()) {
                    if (con.value == value) {
                        return con
                    }
                }
                null
            } catch (e: Exception) {
                null
            }

        }
    }
}
