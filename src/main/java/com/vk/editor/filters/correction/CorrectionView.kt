/*
 * Hosts the filters, corrections and HSL panels, each paired with a tab, and shows one panel at a
 * time. The first init block inflates the layout into this view before the property initializers
 * below run their findViewById lookups, since Kotlin runs init blocks and initializers in
 * declaration order and the lookups need the inflated children. The second init block then wires
 * the reset button and the three tab clicks.
 */
package com.vk.editor.filters.correction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.core.extensions.setVisible
import com.vk.editor.filters.correction.common.CorrectionTabView
import com.vk.editor.filters.correction.correction.CorrectionsView
import com.vk.editor.filters.correction.filter.FiltersView
import com.vk.editor.filters.correction.hsl.HslView
import com.vk.extensions.onClick
import com.syvitix.android.R

class CorrectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(
            R.layout.correction_view,
            this
        )
    }

    val filtersTab = findViewById<CorrectionTabView>(R.id.filters_tab)
    val correctionsTab = findViewById<CorrectionTabView>(R.id.corrections_tab)
    val hslTab = findViewById<CorrectionTabView>(R.id.hsl_tab)
    val filtersView = findViewById<FiltersView>(R.id.filters_view)
    val correctionsView = findViewById<CorrectionsView>(R.id.corrections_view)
    val hslView = findViewById<HslView>(R.id.hsl_view)
    val checkBox = findViewById<CheckBox>(R.id.checkbox)

    init {
        findViewById<View>(R.id.reset).onClick {
            reset()
        }
        setupTabClicks()
    }

    private fun setupTabClicks() {
        // Selects the filters tab before any click, so the view starts with exactly one visible
        // panel.
        showTab(Tab.Filters)
        filtersTab.onClick {
            showTab(Tab.Filters)
        }
        correctionsTab.onClick {
            showTab(Tab.Corrections)
        }
        hslTab.onClick {
            showTab(Tab.Hsl)
        }
    }

    private fun reset() {

    }

    /**
     * Derives one flag per tab from the single chosen value, so only that tab is marked selected
     * and only its panel is visible; e.g. Tab.Hsl gives true for hslTab and hslView and false for
     * the other four views.
     */
    private fun showTab(tab: Tab) {
        val isFilters = tab == Tab.Filters
        val isCorrections = tab == Tab.Corrections
        val isHsl = tab == Tab.Hsl
        filtersTab.setTabSelected(isFilters)
        correctionsTab.setTabSelected(isCorrections)
        hslTab.setTabSelected(isHsl)
        filtersView.setVisible(isFilters)
        correctionsView.setVisible(isCorrections)
        hslView.setVisible(isHsl)
    }

    enum class Tab { Filters, Corrections, Hsl }
}
