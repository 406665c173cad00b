package com.vk.dto.stories.model

import com.vk.dto.user.UserProfile

/**
 * A question asked through a story's question sticker: its id, its text and who asked it (null
 * for an anonymous question).
 */
class StoryQuestionEntry(val questionId: Int, val text: String?, val author: UserProfile?)
