/*
 * Shows a horizontal row with a counter label beside a text label, inflated into this view itself.
 * Both labels can be set from XML attributes at construction or later through the two setters.
 */
package com.vk.upload.clips.views.links

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import xsna.R

class ClipsLinkInfoRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy lookups run findViewById only on first use, which comes after init has inflated the
     * layout, and then keep the found view.
     */
    private val counterLazy = lazy { findViewById<TextView>(R.id.clips_link_info_counter) }
    private val textLazy = lazy { findViewById<TextView>(R.id.clips_link_info_text) }

    init {
        LayoutInflater.from(context).inflate(R.layout.clips_link_info_row, this, true)
        orientation = HORIZONTAL

        // The defStyleAttr passed to the constructor is not used here; 0 is passed instead.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ClipsLinkInfoRowView, 0, 0)

        val counterText = array.getString(R.styleable.ClipsLinkInfoRowView_counterText)
        // A missing attribute leaves the layout's own text as it is.
        if (counterText != null) {
            setCounterText(counterText)
        }

        val rowText = array.getString(R.styleable.ClipsLinkInfoRowView_rowText)
        if (rowText != null) {
            setRowText(rowText)
        }

        // Recycle only after both reads, since the array must not be read afterwards.
        array.recycle()
    }

    private fun getCounter() = counterLazy.value
    private fun getText() = textLazy.value

    fun setCounterText(counterText: String) {
        getCounter().text = counterText
    }

    fun setRowText(rowText: String) {
        getText().text = rowText
    }
}
