package bubblestyle

import androidx.annotation.ColorInt

/** How a message bubble is drawn: its fill and the radius of its corners (the tail's is smaller). */
class BubbleStyle(@ColorInt val color: Int, val cornerRadius: Float, val tailRadius: Float)
