package com.vk.newsfeed.impl.posting.viewpresenter.bottom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.vk.im.R

/**
 * The posting screen's character counter: "characters/limit", red once the text is over the limit.
 * Without a limit (0 or less) it is hidden.
 */
class CharacterCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var characters = 0
    private var limit = 0
    private val normalColor = currentTextColor

    fun setCharacters(characters: Int) {
        this.characters = characters
        update()
    }

    fun setLimit(limit: Int) {
        this.limit = limit
        update()
    }

    /** Whether the text is longer than the limit. */
    fun isOverLimit(): Boolean = limit > 0 && characters > limit

    private fun update() {
        visibility = if (limit > 0) VISIBLE else GONE
        text = context.getString(R.string.posting_character_counter, characters, limit)
        setTextColor(if (isOverLimit()) ContextCompat.getColor(context, R.color.posting_counter_over_limit) else normalColor)
    }
}
