package com.vk.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.vk.core.ui.themes.ThemeUtils

/**
 * The app's text view: an AppCompat text view, so its compound drawables take the theme's tint.
 */
open class TintTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Tints the compound drawables with the colour the view's theme gives [attr]. */
    fun setDynamicDrawableTint(@AttrRes attr: Int) {
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(ThemeUtils.resolveColor(context, attr)))
    }
}
