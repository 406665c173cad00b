/*
 * Adapts a list of items to a RecyclerView: each row inflates one layout, and a ViewBinder finds
 * the row's views once per holder, then fills them per position. The Builder gathers the layout,
 * inflater, binder and optional click listener, and build needs setLayout and setBinder to have
 * been called first. Items live in the adapter's own list, which setItems replaces whole.
 */
package com.vk.core.dialogs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter of items of type [T], each shown in the same layout through a [ViewBinder];
 * made with its [Builder].
 */
class AdapterBuilder<T> private constructor(
    private val layoutRes: Int,
    private val inflater: LayoutInflater,
    private val binder: ViewBinder<T>,
    private val clickListener: OnItemClickListener<T>?,
) : RecyclerView.Adapter<AdapterBuilder.ItemViewHolder>() {

    private val items = ArrayList<T>()

    /**
     * Copies the given list, so later changes to the caller's list reach the adapter only through
     * another setItems call; an empty list clears all rows.
     */
    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = inflater.inflate(layoutRes, parent, false)
        return ItemViewHolder(view, binder.createViewHolder(view))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        binder.bindView(holder.views, item, position)
        // The item is looked up again at click time from the holder's current position, not the
        // bound one, so a row that has moved still reports its present item. NO_POSITION, as while
        // the row is being removed, drops the click.
        holder.itemView.setOnClickListener { v ->
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                clickListener?.onItemClick(v, items[current], current)
            }
        }
    }

    class ItemViewHolder(view: View, val views: ViewHolder) : RecyclerView.ViewHolder(view)

    fun interface OnItemClickListener<T> {
        fun onItemClick(v: View, t: T, position: Int)
    }

    /** The item click listener as the action sheets name it. */
    interface ClickListener<T> : OnItemClickListener<T>

    /** The item click listener as a class, for callers that add their own helpers to it. */
    abstract class ItemClickListener<T> : OnItemClickListener<T>

    class Builder<T> {
        private var layoutRes = 0
        private var inflater: LayoutInflater? = null
        private var binder: ViewBinder<T>? = null
        private var clickListener: OnItemClickListener<T>? = null

        fun setLayout(layoutRes: Int, inflater: LayoutInflater) = apply {
            this.layoutRes = layoutRes
            this.inflater = inflater
        }

        fun setBinder(binder: ViewBinder<T>) = apply { this.binder = binder }

        fun setOnItemClickListener(listener: OnItemClickListener<T>?) = apply { clickListener = listener }

        fun setItemAdapter(adapter: ItemAdapter<T>) = setBinder(adapter)

        fun setAdapter(adapter: ItemAdapter<T>) = setBinder(adapter)

        fun setClickListener(listener: ClickListener<T>?) = setOnItemClickListener(listener)

        /**
         * Throws IllegalStateException when setLayout or setBinder was skipped; without a click
         * listener, taps on rows do nothing.
         */
        fun build(): AdapterBuilder<T> = AdapterBuilder(
            layoutRes,
            checkNotNull(inflater) { "setLayout was not called" },
            checkNotNull(binder) { "setBinder was not called" },
            clickListener,
        )
    }
}
