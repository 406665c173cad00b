package com.vk.attachpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The picker's top bar, which holds the toolbar view its fragment builds. */
class ToolbarContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
