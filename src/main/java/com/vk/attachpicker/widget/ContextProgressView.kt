package com.vk.attachpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The gallery's loading spinner, shown while a page of media loads.
 */
class ContextProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs)
