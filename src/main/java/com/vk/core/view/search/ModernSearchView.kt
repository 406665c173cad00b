package com.vk.core.view.search

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The app's search field widget: screens lay their content out below it and follow it as it moves.
 */
open class ModernSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
