/*
 * Settings row that inflates its own layout, shows a text toggle and a character counter, and
 * forwards taps on the text to a Callback. bindState repaints both from a TextliveSettingsState
 * and can be called again for each new state. setCallback may be called at any time, because the
 * click handler reads the field on each tap, and a null callback makes taps do nothing.
 */
package com.vk.newsfeed.impl.posting.viewpresenter.settings.textlive

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.core.extensions.setHorizontalPadding
import com.vk.core.extensions.setVerticalPadding
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.extensions.onClick
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.newsfeed.impl.posting.viewpresenter.bottom.CharacterCounterView
import xsna.AccessibilityUtils
import xsna.TextliveSettingsState

class PostingSettingsTextliveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    fun interface Callback {
        fun onClick()
    }

    /**
     * Both colors are resolved once from the theme when the view is built.
     */
    private val defaultColor = ThemeHelper.resolveColor(R.attr.im_text_primary)
    private val highlightColor = ThemeHelper.resolveColor(R.attr.accent)

    private val textView: TextView
    private val counterView: CharacterCounterView

    private var callback: Callback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.posting_settings_textlive, this, true)

        setVerticalPadding(Screen.dp(12), Screen.dp(12))
        setHorizontalPadding(Screen.dp(16), Screen.dp(16))

        textView = findViewById(R.id.textlive_text)
        counterView = findViewById(R.id.textlive_counter)

        textView.setLineSpacing(0f, 0.96f)
        textView.onClick { callback?.onClick() }
    }

    fun bindState(state: TextliveSettingsState) {
        // An active toggle is drawn in the accent color and an inactive one in the primary text
        // color.
        val textColor = if (state.toggle.isActive) highlightColor else defaultColor
        textView.setTextColor(textColor)
        textView.setVisible(state.toggle.isVisible)
        // The provider lambda captures this state, so the spoken description follows the most
        // recently bound state.
        AccessibilityUtils.setDescriptionProvider(textView) {
            context.getString(
                if (state.toggle.isActive) R.string.textlive_active_description else R.string.textlive_inactive_description
            )
        }

        counterView.setCharacters(state.counter.characters)
        counterView.setLimit(state.counter.limit)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
}
