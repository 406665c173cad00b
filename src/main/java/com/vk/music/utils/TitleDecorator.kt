/*
 * Appends a space and the explicit mark string to the view's current text. The mark is coloured
 * with the resolved colour resource, and tracks that are not explicit leave the view untouched.
 */
package com.vk.music.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.vk.im.R

/** Marks the title of an explicit track with the explicit sign, in [colorRes]. */
object TitleDecorator {
    fun decorate(view: TextView, explicit: Boolean, @ColorRes colorRes: Int) {
        if (!explicit) return
        val mark = view.context.getString(R.string.music_explicit_mark)
        // Each call appends again to whatever the view shows, so set the title fresh before
        // decorating.
        val text = SpannableStringBuilder(view.text).append(' ')
        val start = text.length
        text.append(mark)
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, colorRes)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = text
    }
}
