/*
 * An underline span that carries the given text and implements StoryClickable.
 */
package com.vk.stories.clickable

import android.text.style.UnderlineSpan

class StoryHashtagSpan(val text: String) : UnderlineSpan(), StoryClickable
