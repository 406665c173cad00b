package com.vk.stickers

import android.support.v7.widget.RecyclerView

/** The keyboard list's adapter: its rows belong to groups (packs, recent, favorites). */
abstract class StickersKeyboardAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /** The id of the group the row at position belongs to. */
    abstract fun getGroupAt(position: Int): Int
}
