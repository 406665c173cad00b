package shared

import android.graphics.Rect

/** A screen laid out under the system bars: it takes the bars' insets and returns what it leaves. */
interface InsetsConsumer {
    fun applyInsets(insets: Rect): Rect
}
