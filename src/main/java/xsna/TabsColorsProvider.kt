package xsna

import android.content.res.ColorStateList

/** A screen shown under tabs: the colours its tabs take while it is the selected one. */
interface TabsColorsProvider {
    fun getTabTextColors(): ColorStateList

    fun getIndicatorColor(): Int
}
