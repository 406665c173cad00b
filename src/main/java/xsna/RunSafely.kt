package xsna

import androidx.recyclerview.widget.RecyclerView

/**
 * Runs [block] now, or right after the current layout pass when the list is computing its layout
 * (when an adapter change would throw).
 */
fun RecyclerView.runSafely(block: () -> Unit) {
    if (isComputingLayout) {
        post { block() }
    } else {
        block()
    }
}
