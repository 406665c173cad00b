/*
 * Vertical panel inflated from a layout that shows a search parameters string next to a close
 * control; callers drive it only through its two setters. panelHeight is read once from the theme
 * and is not tied to the panel's measured size.
 */
package com.vk.catalog2.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.catalog2.core.R
import xsna.attrDimenPx

/**
 * attrs has no default value, so callers must pass it, though null is accepted.
 */
class CatalogSearchParametersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val parametersView: TextView
    private val closeView: View

    val panelHeight: Int

    init {
        orientation = VERTICAL

        // Resolved from the theme's actionBarSize attribute during construction and never updated
        // afterwards.
        panelHeight = context.attrDimenPx(android.R.attr.actionBarSize)

        LayoutInflater.from(context).inflate(R.layout.catalog_search_parameters_view, this, true)
        parametersView = findViewById(R.id.search_parameters)
        closeView = findViewById(R.id.search_parameters_close)
    }

    fun setOnCloseClickListener(listener: OnClickListener?) {
        closeView.setOnClickListener(listener)
    }

    fun setParameters(parameters: String?) {
        // A null or empty string clears the text.
        parametersView.text = parameters
    }
}
