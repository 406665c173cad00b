package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The app's spinning progress indicator. */
class ColorProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle,
) : ProgressBar(context, attrs, defStyleAttr)
