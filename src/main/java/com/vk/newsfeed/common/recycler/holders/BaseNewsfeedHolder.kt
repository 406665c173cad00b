package com.vk.newsfeed.common.recycler.holders

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * A feed holder that knows its context and the ref of the list that shows it (where a request or
 * an opened page says it came from).
 */
abstract class BaseNewsfeedHolder<T : NewsEntry>(@LayoutRes layoutRes: Int, parent: ViewGroup) :
    NewsEntryHolder<T>(layoutRes, parent) {

    private var ref: String? = null

    fun getContext(): Context = itemView.context

    fun getRef(): String? = ref

    /** The list's ref, given by the adapter that made the holder. */
    fun setRef(ref: String?) {
        this.ref = ref
    }
}
