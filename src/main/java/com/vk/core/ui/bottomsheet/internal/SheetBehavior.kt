package com.vk.core.ui.bottomsheet.internal

/**
 * How a bottom sheet sits on the screen: whether it can be dragged, and [ratio], the part of the
 * screen's height that stays free above the sheet when it is shown expanded.
 */
class SheetBehavior(val isDraggable: Boolean) {
    var ratio: Float = 0f
        private set

    /** [ratio] from 0 (the sheet may take the whole height) to 1. */
    fun setRatio(ratio: Float) {
        require(ratio in 0f..1f) { "ratio must be within 0..1: $ratio" }
        this.ratio = ratio
    }
}
