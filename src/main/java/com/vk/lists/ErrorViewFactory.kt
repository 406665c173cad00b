package com.vk.lists

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Makes the error footer of a paginated list, as a view and as the holder of that view. */
abstract class ErrorViewFactory {
    abstract fun createErrorView(context: Context, parent: ViewGroup?): ErrorView

    abstract fun createErrorViewHolder(context: Context, parent: ViewGroup?, onRetryClickListener: OnRetryClickListener): RecyclerView.ViewHolder
}
