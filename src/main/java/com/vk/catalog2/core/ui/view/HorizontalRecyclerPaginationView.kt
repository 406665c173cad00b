/*
 * A paginated list that lays its items out horizontally. It inflates its recycler from a
 * horizontal layout, turns item animations off unless enabled by attribute, and installs a
 * HorizontalPaginationStrategy. Loading and error cells come from factories held in the companion
 * object, so every instance shares the same two factory objects. The error factory wraps a
 * PaginationErrorView in RetryViewHolder, which forwards retry clicks and sizes the cell.
 */
package com.vk.catalog2.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.R
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ErrorView
import com.vk.lists.ErrorViewFactory
import com.vk.lists.LoadingViewFactory
import com.vk.lists.OnRetryClickListener
import com.vk.lists.RecyclerPaginatedView

class HorizontalRecyclerPaginationView : RecyclerPaginatedView {
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        // Replaces the loading and error cell factories with the horizontal ones from the
        // companion object.
        errorViewFactory = retryFactory
        loadingViewFactory = loadingFactory
    }

    override fun createRecyclerView(context: Context, attrs: AttributeSet): View {
        // Inflate view
        recyclerView = LayoutInflater.from(context)
            .inflate(R.layout.recycler_paginated_horizontal_view, this, false)
            .findViewById(R.id.recycler)
        // Only index 1, enableItemAnimations, is read below; the animator is kept only when that
        // attribute is true, otherwise it is set to null.
        val typedArray = context.obtainStyledAttributes(
            attrs, intArrayOf(
                R.attr.colorAccent,
                R.attr.enableItemAnimations
            )
        )
        if (!typedArray.getBoolean(1, false))
            recyclerView.itemAnimator = null
        // Released right after the single read, since the TypedArray must not be used once
        // recycled.
        typedArray.recycle()
        paginationStrategy = HorizontalPaginationStrategy()
        return recyclerView
    }

    /**
     * The init block casts itemView to ErrorView, so callers must pass one; createErrorViewHolder
     * passes the view built by createErrorView.
     */
    private class RetryViewHolder(itemView: View, onRetryClickListener: OnRetryClickListener) : RecyclerView.ViewHolder(itemView) {
        init {
            (itemView as ErrorView).setRetryClickListener(onRetryClickListener)
            // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the error cell is only as wide as
            // its content but fills the list's height.
            itemView.setLayoutParams(RecyclerView.LayoutParams(-2, -1))
        }
    }

    class HorizontalPaginationStrategy : AbstractPaginatedView.PaginationStrategy()

    companion object {
        private val loadingFactory: LoadingViewFactory = object : LoadingViewFactory() {
            override fun createLoadingView(context: Context?, parent: ViewGroup?): View {
                return LayoutInflater.from(context).inflate(
                    R.layout.recycler_paginated_horizontal_list_loading,
                    parent,
                    false
                )
            }

            override fun createLoadingViewHolder(context: Context?, parent: ViewGroup?): RecyclerView.ViewHolder {
                // An anonymous holder with nothing to bind, wrapping a freshly inflated loading
                // view.
                return object : RecyclerView.ViewHolder(createLoadingView(context, parent)) {}
            }
        }

        private val retryFactory: ErrorViewFactory = object : ErrorViewFactory() {
            override fun createErrorView(context: Context, parent: ViewGroup?): ErrorView {
                return PaginationErrorView(context)
            }

            override fun createErrorViewHolder(
                context: Context,
                parent: ViewGroup?,
                onRetryClickListener: OnRetryClickListener
            ): RecyclerView.ViewHolder {
                // The ErrorView is passed on as a View, and RetryViewHolder casts it back to
                // attach the retry listener.
                return RetryViewHolder(createErrorView(context, parent) as View, onRetryClickListener)
            }
        }
    }
}
