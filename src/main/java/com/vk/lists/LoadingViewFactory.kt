package com.vk.lists

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Makes the loading footer of a paginated list, as a view and as the holder of that view. */
abstract class LoadingViewFactory {
    abstract fun createLoadingView(context: Context?, parent: ViewGroup?): View

    abstract fun createLoadingViewHolder(context: Context?, parent: ViewGroup?): RecyclerView.ViewHolder
}
