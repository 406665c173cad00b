/*
 * Shows exactly one row inflated from the given layout and never rebinds it. Subclasses get the
 * inflated view once, through onViewCreated, and wire it up before the holder is made.
 */
package com.vk.music.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A list part of one row: the given layout, shown as it is. */
open class StaticLayoutAdapter(@LayoutRes private val layout: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = 1

    /**
     * The layout id is also the view type, so adapters with different layouts report different
     * types.
     */
    override fun getItemViewType(position: Int): Int = layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        onViewCreated(view)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    protected open fun onViewCreated(view: View) {
    }
}
