package com.vk.typography

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

/** The app's text fonts, by the system font family each stands for. */
enum class FontFamily(val familyName: String, val style: Int) {
    REGULAR("sans-serif", Typeface.NORMAL),
    MEDIUM("sans-serif-medium", Typeface.NORMAL),
    BOLD("sans-serif", Typeface.BOLD),
}

/** Sets the text's font and its size in sp. */
fun TextView.applyFont(family: FontFamily, sizeSp: Float) {
    typeface = Typeface.create(family.familyName, family.style)
    setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
}
