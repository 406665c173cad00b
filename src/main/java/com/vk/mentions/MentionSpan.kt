package com.vk.mentions

/**
 * A span of text that mentions a user: the mentioned id, and whether the mention is selected in
 * the editor.
 */
interface MentionSpan {
    fun getMentionId(): Int

    fun setMentionSelected(newSelect: Boolean)
}
