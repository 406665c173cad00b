package xsna

import android.text.Editable
import com.vk.emoji.EmojiManager

/** Puts the app's emoji into a text being typed, in place. */
class TextInputProcessor private constructor() {
    fun process(editable: Editable?) {
        if (editable != null) EmojiManager.getInstance().process(editable)
    }

    companion object {
        private val INSTANCE = TextInputProcessor()

        @JvmStatic
        fun getInstance(): TextInputProcessor = INSTANCE
    }
}
