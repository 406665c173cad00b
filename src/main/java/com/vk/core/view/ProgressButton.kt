/*
 * Keeps a text label and a spinner stacked at its centre and switches between them with the
 * loading flag. The text is read from the android:text attribute at creation, and while loading,
 * clicks are refused before any click listener runs.
 */
package com.vk.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A button that shows a progress spinner in place of its text while its action runs; a loading
 * button takes no clicks.
 */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply { gravity = Gravity.CENTER }
    private val progressView = ProgressBar(context).apply { visibility = View.GONE }

    var isLoading: Boolean = false
        private set

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        textView.text = a.getText(0)
        a.recycle()
        isClickable = true
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun getText(): CharSequence? = textView.text

    fun setTextColor(colors: ColorStateList) {
        textView.setTextColor(colors)
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
        // The text goes INVISIBLE rather than GONE, so it keeps its measured size and the button
        // does not shrink or jump while the spinner shows.
        textView.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        progressView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Returning false skips the click listener while loading; the view stays clickable, so it
     * still takes the touch.
     */
    override fun performClick(): Boolean = if (isLoading) false else super.performClick()
}
