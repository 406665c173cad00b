package com.vk.core.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import com.vk.core.ui.themes.ThemeHelper
import com.vk.im.R

/** What stands in a restricted video's preview (age, region, copyright): a plain rounded plate. */
object VideoRestrictionView {
    fun createPlaceholder(context: Context, cornerRadius: Int): GradientDrawable = GradientDrawable().apply {
        this.cornerRadius = cornerRadius.toFloat()
        setColor(ThemeHelper.resolveColor(R.attr.icon_outline_secondary))
    }
}
