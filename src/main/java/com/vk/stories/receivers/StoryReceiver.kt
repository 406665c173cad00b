package com.vk.stories.receivers

/**
 * A chat that a story can be sent to in a message: [id] is its peer id, [isChecked] whether the
 * user picked it.
 */
class StoryReceiver(private val id: Int, val title: String, var isChecked: Boolean = false) {
    fun getId(): Int = id
}
