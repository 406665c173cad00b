package com.vk.editor.filters.correction.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A tab title of the correction panel: the selected tab is drawn in full, the others dimmed.
 */
class CorrectionTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setTabSelected(selected: Boolean) {
        isSelected = selected
        alpha = if (selected) 1f else UNSELECTED_ALPHA
    }

    private companion object {
        const val UNSELECTED_ALPHA = 0.5f
    }
}
