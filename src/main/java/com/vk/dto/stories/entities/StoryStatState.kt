/*
 * Three-valued stat state; parse maps only exact "on" and "off", and anything else to HIDDEN.
 */
package com.vk.dto.stories.entities

enum class StoryStatState {
    ON,
    OFF,
    HIDDEN;
    companion object {
        fun parse(str: String?): StoryStatState {
            return when (str) {
                "on" -> ON
                "off" -> OFF
                else -> HIDDEN
            }
        }
    }
}
