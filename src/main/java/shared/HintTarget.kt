package shared

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

/** A view that a hint can point at: the hint is placed by its icon's bounds in the window. */
abstract class HintTarget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    abstract val iconGlobalRect: Rect
}
