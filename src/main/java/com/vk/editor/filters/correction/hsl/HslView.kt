package com.vk.editor.filters.correction.hsl

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The panel of the correction view that holds the hue, saturation and lightness controls; shown while its tab is selected.
 */
class HslView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
