package paging

import shared.Cancelable

/** A started prefetch of one list position; cancel calls it off. */
class PrefetchItem(private val cancelable: Cancelable) : Cancelable by cancelable {
    companion object {
        @JvmField
        val EMPTY = PrefetchItem(Cancelable.EMPTY)
    }
}
