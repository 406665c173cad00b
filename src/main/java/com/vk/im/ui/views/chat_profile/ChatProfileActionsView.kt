/*
 * Each setActions call clears the row and rebuilds it, recording every button with its action in
 * `shown` (null for the "more" button). applyColors and setProgress walk that list, so they only
 * reach the buttons of the latest setActions call and must be called again after it. Click
 * handlers read the listener when the click happens, so setListener may come before or after
 * setActions.
 */
package com.vk.im.ui.views.chat_profile

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.graphics.drawable.DrawableCompat
import com.vk.im.R
import com.vk.im.ui.themes.ImThemeBinder
import xsna.ChatProfileActionItem

/**
 * The chat profile's row of action buttons: the first [MAX_SHOWN] actions, then a "more" button
 * for the others and the options of the signed-in user.
 */
class ChatProfileActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onActionClick(view: View, action: ChatProfileActionItem)
        fun onMoreClick(view: View, actions: List<ChatProfileActionItem>)
    }

    private var listener: Listener? = null
    private val shown = ArrayList<Pair<TextView, ChatProfileActionItem?>>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setActions(actions: List<ChatProfileActionItem>, authOptions: List<ChatProfileActionItem>) {
        removeAllViews()
        shown.clear()
        // One slot is kept for "more" when there are too many actions or any options: 6 actions
        // and no options give 3 buttons plus "more" with 3 actions; exactly 4 actions and no
        // options give 4 buttons and no "more"; no actions with options give only "more".
        val first = if (actions.size > MAX_SHOWN || authOptions.isNotEmpty()) actions.take(MAX_SHOWN - 1) else actions
        first.forEach { action ->
            addButton(action.title, action).setOnClickListener { listener?.onActionClick(it, action) }
        }
        // The hidden actions come first in the "more" list, then the options.
        val rest = actions.drop(first.size) + authOptions
        if (rest.isNotEmpty()) {
            addButton(context.getText(R.string.vkim_chat_profile_extra_title), null).setOnClickListener { listener?.onMoreClick(it, rest) }
        }
    }

    /**
     * True as well when the row holds only the "more" button.
     */
    fun hasActions(): Boolean = shown.isNotEmpty()

    /** Texts in [attr]'s colour, icons in their own tint attribute's or else in it. */
    fun applyColors(@AttrRes attr: Int, theme: ImThemeBinder) {
        for ((button, action) in shown) {
            button.setTextColor(theme.getColor(attr))
            // Index 1 is the top drawable; buttons without an icon, including "more", keep only
            // their text colour.
            val icon = button.compoundDrawablesRelative[1] ?: continue
            val tint = theme.getColor(action?.iconTintAttr ?: attr)
            DrawableCompat.setTintList(icon, ColorStateList.valueOf(tint))
        }
    }

    /** The buttons as the app bar collapses: [progress] 1 expanded to 0, [alpha] their opacity. */
    fun setProgress(progress: Float, alpha: Float) {
        // Scale goes from 1 when expanded to 0.8 when collapsed; progress 0.5 gives 0.9.
        val scale = 0.8f + 0.2f * progress
        for ((button, _) in shown) {
            button.alpha = alpha
            button.scaleX = scale
            button.scaleY = scale
        }
    }

    private fun addButton(title: CharSequence, action: ChatProfileActionItem?): TextView {
        val button = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            // The icon is mutated before it is wrapped, so tinting it in applyColors does not
            // change other users of the same drawable.
            val icon = action?.icon?.let { DrawableCompat.wrap(it.mutate()) }
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null)
        }
        // Zero width with weight 1 splits the row evenly among all buttons, "more" included.
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        shown.add(button to action)
        return button
    }

    private companion object {
        const val MAX_SHOWN = 4
    }
}
