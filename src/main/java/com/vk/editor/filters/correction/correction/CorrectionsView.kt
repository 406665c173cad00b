package com.vk.editor.filters.correction.correction

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The panel of the correction view that holds the colour corrections (brightness, contrast, ...); shown while its tab is selected.
 */
class CorrectionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
