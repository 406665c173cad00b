/*
 * A RecyclerPaginatedView whose footer error and loading views come from the narrative providers.
 * They are set the same way in all three constructors, so a view inflated from XML and one created
 * in code get the same footers.
 */
package com.vk.narratives.views

import android.content.Context
import android.util.AttributeSet
import com.vk.lists.RecyclerPaginatedView

class NarrativeRecyclerPaginatedView : RecyclerPaginatedView {
    constructor(context: Context?) : super(context) {
        setFooterErrorViewProvider(NarrativeErrorViewProvider)
        setFooterLoadingViewProvider(NarrativeLoadingViewProvider)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setFooterErrorViewProvider(NarrativeErrorViewProvider)
        setFooterLoadingViewProvider(NarrativeLoadingViewProvider)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setFooterErrorViewProvider(NarrativeErrorViewProvider)
        setFooterLoadingViewProvider(NarrativeLoadingViewProvider)
    }
}
