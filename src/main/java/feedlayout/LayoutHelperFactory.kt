package feedlayout

import androidx.recyclerview.widget.RecyclerView
import feeddecorations.CardLayoutHelper

/** Makes the card layout of a feed's list; [fullWidth] cards span the list's whole width. */
fun interface LayoutHelperFactory {
    fun create(recyclerView: RecyclerView, fullWidth: Boolean): CardLayoutHelper
}
