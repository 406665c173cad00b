package com.vk.core.dialogs.adapter

import android.view.View

/** A [ViewBinder] in the form the action sheets write it: views found once, then bound per item. */
abstract class ItemAdapter<T> : ViewBinder<T>() {

    abstract override fun createViewHolder(itemView: View): ViewHolder

    abstract fun bindViewHolder(viewHolder: ViewHolder, item: T, position: Int)

    override fun bindView(vh: ViewHolder, t: T, position: Int) = bindViewHolder(vh, t, position)
}
