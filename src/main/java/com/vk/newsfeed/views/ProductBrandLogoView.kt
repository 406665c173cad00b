/*
 * Keeps the background tinted with a fixed gray in light themes and untinted in dark themes. The
 * tint is applied once during construction and again on each theme-change callback.
 */
package com.vk.newsfeed.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.vk.core.ui.themes.ThemeChangeListener
import com.vk.core.ui.themes.ThemeUtils
import com.vk.im.R

class ProductBrandLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ThemeChangeListener {
    /**
     * Resolved once from the construction context, so later theme switches reuse this same gray.
     */
    private val defaultTint = ColorStateList.valueOf(
        ContextCompat.getColor(
            context,
            R.color.gray_100
        )
    )

    init {
        updateBackgroundTint()
    }


    override fun onThemeChanged() {
        updateBackgroundTint()
    }

    @SuppressLint("NewApi")
    private fun updateBackgroundTint() {
        // In the layout editor preview the tint stays as declared in XML.
        if (!isInEditMode) {
            // Null removes the tint, so the background shows its own colors.
            backgroundTintList = if (!ThemeUtils.isDarkTheme()) defaultTint else null
        }
    }
}
