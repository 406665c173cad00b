/*
 * Underline span that reports the given user id as its mention id and keeps a selected flag, which
 * starts as true and is overwritten by setMentionSelected.
 */
package com.vk.stories.clickable

import android.text.style.UnderlineSpan
import com.vk.mentions.MentionSpan

class StoryMentionSpan(
        private val userId: Int,
        selected: Boolean = true
) : UnderlineSpan(), MentionSpan, StoryClickable {
    private var selected: Boolean = selected

    override fun getMentionId(): Int {
        return userId
    }

    override fun setMentionSelected(newSelect: Boolean) {
        selected = newSelect
    }
}
