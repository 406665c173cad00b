/*
 * Holds the layout settings, with defaults, and turns them into a StaticLayout in one call. By
 * default the direction comes from the first strong character, lines are unlimited and no extra
 * spacing is added.
 */
package ia0

import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils

/** Builds a StaticLayout of [text] from named settings. */
class StaticLayoutBuilder(
    private val text: CharSequence,
    private val paint: TextPaint,
    private val width: Int,
    private val textDirection: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR,
    private val alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
    private val ellipsize: TextUtils.TruncateAt? = null,
    private val maxLines: Int = Int.MAX_VALUE,
    private val lineSpacingExtra: Float = 0f,
) {
    /**
     * A negative width is raised to 0. The spacing multiplier stays 1, so only lineSpacingExtra is
     * added, and include-pad keeps the font's extra room above and below.
     */
    fun build(): StaticLayout =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, width.coerceAtLeast(0))
            .setTextDirection(textDirection)
            .setAlignment(alignment)
            .setEllipsize(ellipsize)
            .setMaxLines(maxLines)
            .setLineSpacing(lineSpacingExtra, 1f)
            .setIncludePad(true)
            .build()
}
