/*
 * Advice kinds with their JSON keys, plus a mapping to statistics advice types.
 */
package com.vk.dto.stories.model.advice

import com.vk.stat.scheme.SchemeStat.StoryAdviceType

enum class AdviceType(private val key: String) {
    MEMORIES_FRIEND("memories_friend"),
    MEMORIES_PHOTO("memories_photo"),
    MEMORIES_POST("memories_post"),
    MEMORIES_STORY("memories_story"),
    REGISTRATION("registration"),
    AVATAR("avatar");

    companion object {
        /**
         * Returns null for a key that matches no constant.
         */
        fun findByKey(key: String) = values().find { it.key == key }
    }

    /**
     * The when covers every constant, so each new constant needs its own branch here.
     */
    fun toStatType() = when(this){
        MEMORIES_FRIEND -> StoryAdviceType.MEMORIES_FRIENDS
        MEMORIES_PHOTO -> StoryAdviceType.MEMORIES_PHOTO
        MEMORIES_POST -> StoryAdviceType.MEMORIES_POST
        MEMORIES_STORY -> StoryAdviceType.MEMORIES_STORY
        REGISTRATION -> StoryAdviceType.MEMORIES_REGISTERED
        AVATAR -> StoryAdviceType.ADVICE_AVATAR
    }
}
