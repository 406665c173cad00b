package com.vk.core.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import kotlin.math.roundToInt

/**
 * Screen metrics of the device: density, size and dp conversions.
 */
object Screen {

    private val metrics get() = Resources.getSystem().displayMetrics

    /** The width in pixels above which a list has room for two of its cards side by side. */
    val WIDTH_THRESHOLD: Int get() = dp(600)

    @JvmStatic
    fun density(): Float = metrics.density

    @JvmStatic
    fun dp(dp: Int): Int = (dp * density()).roundToInt()

    @JvmStatic
    fun dp(dp: Float): Int = (dp * density()).roundToInt()

    /** Density-independent pixels in pixels, unrounded. */
    @JvmStatic
    fun dpF(dp: Float): Float = dp * density()

    /** Scaled pixels: the size follows the user's font scale as well as the density. */
    @JvmStatic
    fun sp(sp: Int): Int = (sp * metrics.scaledDensity).roundToInt()

    @JvmStatic
    fun sp(sp: Float): Int = (sp * metrics.scaledDensity).roundToInt()

    fun spToPx(sp: Float): Int = sp(sp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp(dp)

    @JvmStatic
    fun dpToPxInt(dp: Int): Int = dp(dp)

    /** Density-independent pixels of a fractional value to whole pixels, rounded. */
    @JvmStatic
    fun dpRounded(dp: Float): Int = dp(dp)

    @JvmStatic
    fun dpRound(dp: Float): Int = dp(dp)

    @JvmStatic
    fun dpToPixels(dp: Float): Int = dp(dp)

    @JvmStatic
    fun dpToPxF(dp: Float): Float = dp * density()

    @JvmStatic
    fun dpFloat(dp: Float): Float = dpToPxF(dp)

    @JvmStatic
    fun width(): Int = metrics.widthPixels

    @JvmStatic
    fun displayWidth(): Int = width()

    /** The screen's width in dp. */
    @JvmStatic
    fun widthDp(): Int = (width() / density()).roundToInt()

    /**
     * The width of the context's display, or of the device's screen without a context.
     */
    @JvmStatic
    fun width(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: width()

    @JvmStatic
    fun height(): Int = metrics.heightPixels

    /**
     * The height of the context's display, or of the device's screen without a context.
     */
    @JvmStatic
    fun height(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: height()

    /**
     * A tablet is a device whose screen layout is large or bigger.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /** A large screen is a tablet's one: its layout is large or bigger. */
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = isTablet(context)

    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else dp(24)
    }

    @JvmStatic
    fun getDimensionPixelSize(context: Context, res: Int): Int = context.resources.getDimensionPixelSize(res)

    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** A wide screen is at least 600dp wide as the context lays it out: a tablet's, or a phone's held landscape. */
    @JvmStatic
    fun isWideScreen(context: Context): Boolean = context.resources.configuration.screenWidthDp >= 600

    /** The display's size in pixels, as the context's resources give it. */
    @JvmStatic
    fun displaySize(context: Context): Point = Point(width(context), height(context))
}
