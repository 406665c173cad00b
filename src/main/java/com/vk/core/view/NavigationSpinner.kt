package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/** The drop-down that a screen's toolbar row shows to pick how its list is ordered. */
class NavigationSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSpinner(context, attrs)
