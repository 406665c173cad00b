package com.vk.newsfeed.impl.controllers

/** The feed's shared counter of posts the user began and kept unsent (drafts). */
class CountersController private constructor() {
    private var drafts = 0

    fun count(): Int = drafts

    fun update(count: Int) {
        drafts = count
    }

    companion object {
        @JvmField
        val INSTANCE = CountersController()
    }
}
