/*
 * Reads the android:textColor resource id at construction and applies it as a ColorStateList
 * loaded through AppCompatResources. setTextColorStateList does the same on demand later.
 */
package com.vk.auth.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView

open class AuthTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var textColorRes = 0

    init {
        val ta = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor))
        try {
            // The id is read only when attrs were supplied; otherwise textColorRes stays 0 and
            // applyTextColor keeps the inherited colour.
            attrs?.let {
                textColorRes = ta.getResourceId(0, 0)
            }
            applyTextColor()
        } catch (ignored: Throwable) {

        }
        // Runs after the try/catch, so the TypedArray is released even when reading or applying
        // the colour throws.
        ta.recycle()
    }

    fun setTextColorStateList(textColorRes: Int) {
        val color = AppCompatResources.getColorStateList(context, textColorRes)
        setTextColor(color)
    }

    private fun applyTextColor() {
        if (textColorRes != 0) {
            val color = AppCompatResources.getColorStateList(context, textColorRes)
            setTextColor(color)
        }
    }
}
