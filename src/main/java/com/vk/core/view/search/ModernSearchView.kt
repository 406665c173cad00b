package com.vk.core.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import icons.ActionIcon

/**
 * The app's search field widget: screens lay their content out below it and follow it as it moves.
 */
open class ModernSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Makes the field a button: a tap runs [onClick] instead of starting a search here. */
    fun setStaticMode(onClick: () -> Unit) {
        setOnClickListener { onClick() }
    }

    /** Shows [icon] at the field's end while it is in static mode. */
    fun setStaticModeRightIcon(icon: ActionIcon) {
        val view = ImageView(context).apply {
            setImageResource(icon.icon)
            contentDescription = context.getString(icon.description)
        }
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }
}
