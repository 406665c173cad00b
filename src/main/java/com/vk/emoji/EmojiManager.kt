package com.vk.emoji

import androidx.emoji2.text.EmojiCompat

/**
 * Prepares user texts for display with the app's emoji: once the app's emoji font is loaded
 * (EmojiCompat), each emoji of the text is replaced by a span drawn from that font. Until then,
 * and for an empty text, the text stays as it is and the system draws its own glyphs.
 */
class EmojiManager private constructor() {

    fun process(text: CharSequence?): CharSequence {
        if (text.isNullOrEmpty()) return ""
        if (!EmojiCompat.isConfigured()) return text
        val compat = EmojiCompat.get()
        if (compat.loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) return text
        return compat.process(text) ?: text
    }

    companion object {
        private val INSTANCE = EmojiManager()

        @JvmStatic
        fun getInstance(): EmojiManager = INSTANCE
    }
}
