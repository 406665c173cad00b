package com.vk.editor.filters.correction.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The panel of the correction view that holds the filters to choose from; shown while its tab is selected.
 */
class FiltersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
