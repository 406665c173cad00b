package com.vk.core.dialogs.adapter

import android.view.View

/** Finds the views of an item layout once and binds an item of type [T] to them. */
abstract class ViewBinder<T> {

    abstract fun createViewHolder(v: View): ViewHolder

    abstract fun bindView(vh: ViewHolder, t: T, position: Int)
}
