package com.vk.stories.clickable

/**
 * A span of a story's text that the viewer can tap (a hashtag or a mention).
 */
interface StoryClickable
