package com.syvitix.android.ui.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/** A list row inflated from [layout] that binds one item, which it keeps as [item]. */
abstract class RecyclerHolder<T>(@LayoutRes layout: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {

    private var bound: T? = null

    val item: T get() = bound!!

    fun bind(item: T) {
        bound = item
        onBind(item)
    }

    abstract fun onBind(item: T?)

    fun getString(@StringRes res: Int): String = itemView.context.getString(res)
}
