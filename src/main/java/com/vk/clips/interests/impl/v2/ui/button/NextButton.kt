package com.vk.clips.interests.impl.v2.ui.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.clips.interests.impl.R

/**
 * The buttons under the interests grid: Next and, in the [ButtonStyle.NEXT_AND_SKIP] style, Skip.
 */
class NextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    enum class ClickType { NEXT, SKIP }

    interface ClickListener {
        fun onClick(view: View, type: ClickType)
    }

    private val next = Button(context).apply {
        id = R.id.clips_interests_next
        setText(R.string.clips_interests_next)
    }
    private val skip = TextView(context).apply {
        id = R.id.clips_interests_skip
        gravity = Gravity.CENTER
        setText(R.string.clips_interests_skip)
        val pad = (resources.displayMetrics.density * 12).toInt()
        setPadding(pad, pad, pad, pad)
    }

    var buttonClickListener: ClickListener? = null

    var buttonStyle: ButtonStyle = ButtonStyle.NEXT_ONLY
        set(value) {
            field = value
            skip.visibility = if (value == ButtonStyle.NEXT_AND_SKIP) View.VISIBLE else View.GONE
        }

    /** Whether Next can be pressed (the step has what it needs). */
    var isNextEnabled: Boolean
        get() = next.isEnabled
        set(value) {
            next.isEnabled = value
        }

    /** The height the Next button takes at the bottom (what the list keeps clear at its end). */
    val nextButtonArea: Int
        get() = next.height + paddingBottom + paddingTop

    /** The height the Skip button takes (nothing when it is hidden). */
    val skipButtonArea: Int
        get() = if (skip.visibility == View.VISIBLE) skip.height else 0

    init {
        orientation = VERTICAL
        addView(next, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(skip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        skip.visibility = View.GONE
        next.setOnClickListener { buttonClickListener?.onClick(it, ClickType.NEXT) }
        skip.setOnClickListener { buttonClickListener?.onClick(it, ClickType.SKIP) }
    }
}
