package xsna

import androidx.recyclerview.widget.RecyclerView

/** The list a scroll helper focuses players in: the player of each position. */
interface AutoPlayDataSource {
    fun autoPlayAt(position: Int): AutoPlay?

    fun recyclerView(): RecyclerView?
}
