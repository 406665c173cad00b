package com.vk.lists

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/** Builds list adapters out of others. */
object ListAdapters {
    /** One list showing the rows of [adapters] one after the other, in this order. */
    @JvmStatic
    fun concat(vararg adapters: RecyclerView.Adapter<out RecyclerView.ViewHolder>): ConcatAdapter =
        ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build(), *adapters)
}
