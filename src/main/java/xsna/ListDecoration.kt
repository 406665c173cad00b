package xsna

import androidx.recyclerview.widget.RecyclerView

/**
 * The insets of a list: the padding its items keep from the list's edges.
 */
class ListDecoration private constructor(private val list: RecyclerView) {

    fun getLeftPadding(): Int = list.paddingLeft

    fun getTopPadding(): Int = list.paddingTop

    fun getRightPadding(): Int = list.paddingRight

    fun getBottomPadding(): Int = list.paddingBottom

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        list.setPadding(left, top, right, bottom)
    }

    companion object {
        /** No list (no view yet), no decoration. */
        @JvmStatic
        fun of(list: RecyclerView?): ListDecoration? = list?.let { ListDecoration(it) }
    }
}
