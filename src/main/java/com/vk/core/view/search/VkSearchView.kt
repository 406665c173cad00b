package com.vk.core.view.search

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A search field: its text field, and an action button beside it (a voice or filter button) that
 * a screen may hide.
 */
class VkSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val editView: EditText = EditText(context).apply { hint = context.getString(android.R.string.search_go) }
    private val actionButton = ImageView(context)

    init {
        addView(editView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(actionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END))
    }

    fun setActionButtonVisible(visible: Boolean) {
        actionButton.visibility = if (visible) VISIBLE else GONE
    }

    /** The padding inside the field, on each side. */
    fun setInnerPaddings(padding: Int) {
        editView.setPadding(padding, padding, padding, padding)
    }
}
