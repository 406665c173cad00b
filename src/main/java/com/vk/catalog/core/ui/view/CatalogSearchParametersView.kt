/*
 * A vertical panel that holds a subtitle with the filter summary and a close control. Its
 * panelHeight is exposed so callers can pad a list by the same amount.
 */
package com.vk.catalog.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.catalog.core.R
import xsna.attrDimenPx

class CatalogSearchParametersView : LinearLayout {

    val panelHeight: Int
    private val subtitleView: TextView
    private val closeView: View

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, defStyle = 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = VERTICAL
        // The height is fixed once, at construction, from the theme's actionBarSize attribute, so
        // it does not follow the panel's measured height.
        panelHeight = context.attrDimenPx(android.R.attr.actionBarSize)
        LayoutInflater.from(context).inflate(R.layout.catalog_video_search_parameters_view, this, true)
        subtitleView = findViewById(R.id.subtitle)
        closeView = findViewById(R.id.close)
    }

    fun setParameters(parameters: String?) {
        subtitleView.text = parameters
    }

    fun setOnCloseClickListener(listener: View.OnClickListener) {
        closeView.setOnClickListener(listener)
    }
}
