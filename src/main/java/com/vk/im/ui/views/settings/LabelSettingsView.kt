/*
 * The title is read once from android:title when the view is made; after that only the subtitle
 * changes. Both text views stretch to the row's width.
 */
package com.vk.im.ui.views.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A settings row with a title (android:title) and a subtitle that tells the current value.
 */
class LabelSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val subtitleView = TextView(context)

    init {
        orientation = VERTICAL
        // The attribute array has one entry, so index 0 is the title; it is recycled right after
        // reading.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title))
        titleView.text = a.getText(0)
        a.recycle()
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The row itself is clickable, so it can take taps and click listeners as a whole.
        isClickable = true
    }

    fun getTitle(): CharSequence = titleView.text

    fun getSubtitle(): CharSequence = subtitleView.text

    fun setSubtitle(subtitle: CharSequence?) {
        subtitleView.text = subtitle
    }
}
