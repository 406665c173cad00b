/*
 * Maps a fixed set of system font family names and styles to Typeface instances, creating one for
 * each enum constant, and offers shortcuts to them through the companion object. Two loaders read
 * bundled font resources through the application context. If loading throws, they fall back to the
 * system Medium or Black typeface. TypefaceSpan applies a chosen typeface, an optional color and
 * subpixel rendering to a text paint, both while measuring and while drawing.
 */
package com.vk.core.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.res.ResourcesCompat
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.vk.core.util.AppContextHolder


private const val SYSTEM_MEDIUM = "sans-serif-medium"
private const val SYSTEM_LIGHT = "sans-serif-light"
private const val SYSTEM_REGULAR = "sans-serif-robotoRegular"
private const val SYSTEM_BLACK = "sans-serif-black"

/**
 * Each constant pairs a family name with a Typeface style. Regular and Bold share one family name
 * and differ only in style.
 */
enum class Font(
        val systemName: String,
        style: Int,
        val sdkVersion: Int) {

    Medium(SYSTEM_MEDIUM, Typeface.NORMAL, Build.VERSION_CODES.LOLLIPOP),
    Light(SYSTEM_LIGHT, Typeface.NORMAL, Build.VERSION_CODES.JELLY_BEAN),
    Regular(SYSTEM_REGULAR, Typeface.NORMAL, Build.VERSION_CODES.JELLY_BEAN),
    Bold(SYSTEM_REGULAR, Typeface.BOLD, Build.VERSION_CODES.JELLY_BEAN),
    Black(SYSTEM_BLACK, Typeface.NORMAL, Build.VERSION_CODES.LOLLIPOP);

    /**
     * Created once, when the enum constant is initialized, so every accessor below returns the
     * same instance.
     */
    val typeface = Typeface.create(systemName, style)

    companion object {
        fun titleTypeface(): Typeface = Medium.typeface

        fun getTypeface(): Typeface = Medium.typeface

        fun subtitleTypeface(): Typeface = Regular.typeface


        // Null, empty or whitespace-only input gives null. Otherwise the first constant with an
        // exactly equal family name is returned, so "sans-serif-robotoRegular" resolves to
        // Regular, not Bold, because Regular is declared first.
        fun fromSystemName(systemName: String?): Font? {
            return if (systemName.isNullOrBlank()) {
                null
            } else {
                Font.values().firstOrNull { it.systemName == systemName }
            }
        }

        @JvmStatic
        val mediumTypeface: Typeface
            get() = Font.Medium.typeface

        val blackTypeface: Typeface
            get() = Font.Black.typeface

        @JvmStatic
        val lightTypeface: Typeface
            get() = Font.Light.typeface

        @JvmStatic
        val regularTypeface: Typeface
            get() = Font.Regular.typeface

        @JvmStatic
        val boldTypeface: Typeface
            get() = Font.Bold.typeface

        // The non-null assertion turns a null result into an exception, so a missing font and a
        // load failure both reach the catch branch and return the system Medium typeface.
        fun loadRobotoMedium(): Typeface {
            return try {
                ResourcesCompat.getFont(AppContextHolder.context, R.font.roboto_medium)!!
            } catch (e: Exception) {
                mediumTypeface
            }
        }

        // As with the Medium loader, a null result or any failure falls back to the system Black
        // typeface.
        fun loadTtCommonsDemiBold(): Typeface {
            return try {
                ResourcesCompat.getFont(AppContextHolder.context, R.font.tt_commons_demi_bold)!!
            } catch (e: Exception) {
                blackTypeface
            }
        }
    }

    /**
     * A null typeface leaves the paint's current typeface unchanged.
     */
    class TypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
        private var color: Int? = null

        constructor(type: Typeface, color: Int) : this(type) {
            this.color = color
        }

        /**
         * Applying the same changes while measuring and while drawing keeps measured widths
         * consistent with the rendered glyphs.
         */
        override fun updateMeasureState(p: TextPaint) = updateTextPaint(p)

        override fun updateDrawState(tp: TextPaint) = updateTextPaint(tp)

        private fun updateTextPaint(tp: TextPaint) {
            typeface?.let { tp.typeface = it }
            color?.let { tp.color = it }
            // The flag is OR-ed in, so flags already set on the paint are kept.
            tp.flags = tp.flags or Paint.SUBPIXEL_TEXT_FLAG
        }
    }
}
