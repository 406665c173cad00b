package xsna

import androidx.recyclerview.widget.RecyclerView

/** Picks the list position whose player gets the focus, or NO_POSITION. */
interface FocusStrategy {
    fun choose(recycler: RecyclerView): Int
}
