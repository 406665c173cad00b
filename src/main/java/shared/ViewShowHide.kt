package shared

import android.content.res.Resources
import android.view.View
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.vk.superapp.core.extensions.ViewFadeExtensions

/** Fades the view out and takes it out of the layout; a view already gone stays so. */
fun View.animateHide() {
    if (visibility == View.GONE) return
    ViewFadeExtensions.fadeOut(this, FADE_DURATION_MS, 0L, null)
}

/**
 * The plural [pluralRes] for [count] with [formatArgs]; for a count of zero the string [zeroRes]
 * instead (e.g. "No views" rather than "0 views").
 */
fun Resources.getQuantityStringOrZero(
    @PluralsRes pluralRes: Int,
    count: Int,
    @StringRes zeroRes: Int,
    vararg formatArgs: Any,
): String = if (count == 0) getString(zeroRes) else getQuantityString(pluralRes, count, *formatArgs)

internal const val FADE_DURATION_MS = 200L
